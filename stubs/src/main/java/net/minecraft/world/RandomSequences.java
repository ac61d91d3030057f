// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Named random sequences: each id draws from its own source, seeded from the world seed, a salt and
 * the id as the seed defaults say. The defaults are saved; the sequences start over after a load.
 */
public class RandomSequences extends SavedData {
    public static final SavedDataType<RandomSequences> TYPE = new SavedDataType<>(
            Identifier.withDefaultNamespace("random_sequences"), RandomSequences::new,
            TagCodecs.compound(RandomSequences::load, RandomSequences::save), null);

    private final Map<Identifier, RandomSource> sequences = new LinkedHashMap<>();
    private int salt;
    private boolean includeWorldSeed = true;
    private boolean includeSequenceId = true;

    /** The sequence under {@code id}, made from {@code worldSeed} the first time it is asked for. */
    public RandomSource get(Identifier id, long worldSeed) {
        return sequences.computeIfAbsent(id, key -> {
            setDirty();
            long seed = (includeWorldSeed ? worldSeed : 0L) ^ salt ^ (includeSequenceId ? key.toString().hashCode() : 0L);
            return RandomSource.create(seed);
        });
    }

    public void forAllSequences(BiConsumer<Identifier, RandomSource> action) {
        sequences.forEach(action);
    }

    /** Starts the sequence under {@code id} over. */
    public void reset(Identifier id) {
        sequences.remove(id);
        setDirty();
    }

    /** Starts every sequence over. */
    public void clear() {
        sequences.clear();
        setDirty();
    }

    public void setSeedDefaults(int salt, boolean includeWorldSeed, boolean includeSequenceId) {
        this.salt = salt;
        this.includeWorldSeed = includeWorldSeed;
        this.includeSequenceId = includeSequenceId;
        setDirty();
    }

    private static RandomSequences load(CompoundTag tag) {
        RandomSequences data = new RandomSequences();
        data.salt = tag.getIntOr("salt", 0);
        data.includeWorldSeed = tag.getBooleanOr("include_world_seed", true);
        data.includeSequenceId = tag.getBooleanOr("include_sequence_id", true);
        return data;
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("salt", salt);
        tag.putBoolean("include_world_seed", includeWorldSeed);
        tag.putBoolean("include_sequence_id", includeSequenceId);
        return tag;
    }
}
