// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.jspecify.annotations.Nullable;

/** What builds a level's terrain; the game's generation is not rebuilt, so it keeps only its kind. */
public class ChunkGenerator {
    /** Reads and writes a generator as its kind's id under {@code type}. */
    public static final Codec<ChunkGenerator> CODEC =
            Identifier.CODEC.fieldOf("type").codec().xmap(ChunkGenerator::new, ChunkGenerator::type);

    private final Identifier type;

    public ChunkGenerator(Identifier type) {
        this.type = type;
    }

    public Identifier type() {
        return type;
    }

    /** The kind's id as chunk data fixes are told it. */
    public Optional<Identifier> getTypeNameForDataFixer() {
        return Optional.of(type);
    }

    /** Where the biomes come from: a generator known only by its kind has none (null); subclasses hold theirs. */
    public @Nullable BiomeSource getBiomeSource() {
        return null;
    }

    /** The height oceans fill up to. */
    public int getSeaLevel() {
        return 63;
    }

    /** The column's blocks as terrain noise gives them. Terrain is not generated: all air. */
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState randomState) {
        return new NoiseColumn(height.getMinY(), new BlockState[0]);
    }

    /**
     * The nearest structure of {@code structures} placed in {@code level} within {@code radius} chunks
     * of {@code center} (by x and z), or null.
     */
    public @Nullable Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level,
            HolderSet<Structure> structures, BlockPos center, int radius, boolean skipKnownStructures) {
        Pair<BlockPos, Holder<Structure>> nearest = null;
        long best = Long.MAX_VALUE;
        for (var start : level.getStructureStarts().entrySet()) {
            long dx = start.getKey().getX() - center.getX();
            long dz = start.getKey().getZ() - center.getZ();
            long distance = dx * dx + dz * dz;
            if (structures.contains(start.getValue()) && Math.max(Math.abs(dx), Math.abs(dz)) <= radius * 16L && distance < best) {
                best = distance;
                nearest = Pair.of(start.getKey(), start.getValue());
            }
        }
        return nearest;
    }
}
