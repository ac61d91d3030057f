// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

/** A {@link ValueInput} reading from a compound tag. */
public class TagValueInput implements ValueInput {
    private final ProblemReporter problems;
    private final DynamicOps<Tag> ops;
    private final CompoundTag input;

    TagValueInput(ProblemReporter problems, DynamicOps<Tag> ops, CompoundTag input) {
        this.problems = problems;
        this.ops = ops;
        this.input = input;
    }

    /** An input whose codecs can refer to the given registries. */
    public static ValueInput create(ProblemReporter problems, RegistryAccess registries, CompoundTag input) {
        return new TagValueInput(problems, registries.createSerializationContext(NbtOps.INSTANCE), input);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return input.getBooleanOr(key, fallback);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return input.getInt(key);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return input.getIntOr(key, fallback);
    }

    @Override
    public Optional<Long> getLong(String key) {
        return input.getLong(key);
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return input.getLongOr(key, fallback);
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        return input.getFloatOr(key, fallback);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return input.getDoubleOr(key, fallback);
    }

    @Override
    public Optional<String> getString(String key) {
        return input.getString(key);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return input.getStringOr(key, fallback);
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return input.getCompound(key).map(child -> new TagValueInput(problems.forChild(() -> "." + key), ops, child));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(problems, ops, new CompoundTag()));
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        if (tag == null) {
            return Optional.empty();
        }
        // The codec's partial value is dropped here, so a failed decode always gives empty in this
        // stub, unlike Minecraft, which reports the problem but still returns the partial value
        // when the codec has one.
        Optional<T> value = codec.parse(ops, tag).result();
        if (value.isEmpty()) {
            problems.report(() -> "Failed to decode " + key + ": " + tag);
        }
        return value;
    }
}
