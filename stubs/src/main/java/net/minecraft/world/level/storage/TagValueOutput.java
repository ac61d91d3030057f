// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

import org.jspecify.annotations.Nullable;

/** A {@link ValueOutput} writing into a compound tag. */
public class TagValueOutput implements ValueOutput {
    private final ProblemReporter problems;
    private final DynamicOps<Tag> ops;
    private final CompoundTag output;

    TagValueOutput(ProblemReporter problems, DynamicOps<Tag> ops, CompoundTag output) {
        this.problems = problems;
        this.ops = ops;
        this.output = output;
    }

    /** An output whose codecs can refer to the given registries. */
    public static TagValueOutput createWithContext(ProblemReporter problems, RegistryAccess registries) {
        return new TagValueOutput(problems, registries.createSerializationContext(NbtOps.INSTANCE), new CompoundTag());
    }

    public static TagValueOutput createWithoutContext(ProblemReporter problems) {
        return new TagValueOutput(problems, NbtOps.INSTANCE, new CompoundTag());
    }

    /** The written compound. */
    public CompoundTag buildResult() {
        return output;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        output.putBoolean(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        output.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        output.putLong(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        output.putFloat(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        output.putDouble(key, value);
    }

    @Override
    public void putString(String key, String value) {
        output.putString(key, value);
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        output.put(key, child);
        return new TagValueOutput(problems.forChild(() -> "." + key), ops, child);
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        var result = codec.encodeStart(ops, value);
        var tag = result.result();
        if (tag.isPresent()) {
            output.put(key, tag.get());
        } else {
            // A failed encode stores nothing under the key in this stub, unlike Minecraft, which
            // reports the problem and still stores the codec's partial result when there is one.
            problems.report(() -> "Failed to encode " + key + ": " + value);
        }
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
        if (value != null) {
            store(key, codec, value);
        }
    }

    @Override
    public void discard(String key) {
        output.remove(key);
    }

    @Override
    public boolean isEmpty() {
        return output.isEmpty();
    }
}
