/*
 * Finds where an entity should arrive in a level: the nearest stargate structure from the world
 * origin, placed on a standable Y, or the generic spawn from WorldLocation when none is found.
 * findNearestStargate asks the chunk generator to search for every structure in the stargate
 * structure set. findCorrectStargateY then replaces the structure's Y with the first air block
 * resting on a non-air block. Every lookup or search failure is logged and turned into an empty
 * result, so callers see absence rather than an exception.
 */
package dev.bellaren.mc.stargate;

import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import dev.bellaren.mc.stargate.world.level.levelgen.structure.BuiltinStructureSets;
import dev.bellaren.mc.worlds.command.WorldLocation;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class StarGateTeleporter {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Searches from BlockPos.ZERO with radius 100 and the skip flag set, so the result does not
     * depend on where the entity currently is.
     */
    public static WorldLocation findSpawn(ServerLevel level, Entity entity) {
        Optional<Pair<BlockPos, Holder<Structure>>> stargateLocation =
            findNearestStargate(level, BlockPos.ZERO, 100, true);

        if (stargateLocation.isPresent()) {
            BlockPos stargatePos = stargateLocation.get().getFirst();
            // Arrival is the bottom center of the corrected block, so the entity stands on the
            // block below it.
            Vec3 arrivalPos = Vec3.atBottomCenterOf(stargatePos);

            // Delta and rotation are marked relative with zero values, so the entity keeps its own
            // motion and facing. The portal-ticket post-transition is applied on arrival.
            return new WorldLocation(
                level,
                new TeleportTransition(level, arrivalPos, Vec3.ZERO, 0, 0, Relative.union(Relative.DELTA, Relative.ROTATION), TeleportTransition.PLACE_PORTAL_TICKET)
            );
        }

        // Reached when no stargate is found or the search failed.
        return WorldLocation.findSpawn(level, entity);
    }


    public static Optional<Pair<BlockPos, Holder<Structure>>> findNearestStargate(
            ServerLevel level, BlockPos center, int radius, boolean skipReferencedStructures) {

        // Any exception from the registry lookups or the structure search is caught below and
        // reported as an empty Optional.
        try {
            final RegistryAccess registryAccess = level.registryAccess();
            final Registry<StructureSet> structureSetRegistry = registryAccess.lookupOrThrow(Registries.STRUCTURE_SET);
            // Throws when the stargate structure set is not in the registry; the catch turns that
            // into an empty result.
            final Holder.Reference<StructureSet> stargateSetHolder = structureSetRegistry.getOrThrow(BuiltinStructureSets.STARGATES);
            final StructureSet stargateSet = stargateSetHolder.value();

            final List<Holder<Structure>> structures =
                    stargateSet.structures().stream()
                            .map(entry -> entry.structure())
                            .toList();

            // An empty set would give the generator nothing to search, so it returns early with a
            // warning.
            if (structures.isEmpty()) {
                LOGGER.warn("No structures found in STARGATES structure set");
                return Optional.empty();
            }

            final ChunkGenerator chunkGenerator = level.getChunkSource().getGenerator();
            final Pair<BlockPos, Holder<Structure>> result =
                    chunkGenerator.findNearestMapStructure(level, HolderSet.direct(structures), center, radius, skipReferencedStructures);

            if (result != null) {
                final BlockPos originalPos = result.getFirst();
                final int correctY = findCorrectStargateY(level, originalPos);
                // Only Y is replaced; X and Z come from the generator's result.
                final BlockPos correctedPos = new BlockPos(originalPos.getX(), correctY, originalPos.getZ());

                return Optional.of(Pair.of(correctedPos, result.getSecond()));
            }

            return Optional.empty();
        } catch (Exception e) {
            LOGGER.error("Error finding nearest stargate structure", e);
            return Optional.empty();
        }
    }

    private static int findCorrectStargateY(ServerLevel level, BlockPos pos) {
        // WORLD_SURFACE gives the Y just above the highest non-air block in the column.
        int heightmapY = level.getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
        BlockPos heightmapPos = new BlockPos(pos.getX(), heightmapY, pos.getZ());

        // The heightmap result is trusted only when above 0, more than 10 blocks under the top,
        // and truly air over non-air; for example height 70 with stone at 69 and air at 70 returns
        // 70.
        if (heightmapY > 0 && heightmapY < level.getMaxY() - 10) {
            BlockPos belowPos = heightmapPos.below();
            if (!level.getBlockState(belowPos).isAir() &&
                    level.getBlockState(heightmapPos).isAir()) {
                return heightmapY;
            }
        }

        // Scan downward for the first air block standing on a solid one
        int maxY = Math.min(level.getMaxY() - 1, 320);
        int minY = Math.max(level.getMinY(), -64);

        for (int y = maxY; y >= minY; y--) {
            BlockPos checkPos = new BlockPos(pos.getX(), y, pos.getZ());
            BlockPos belowPos = checkPos.below();

            // The first match from the top down is the highest air block resting on a non-air
            // block in the clamped range.
            if (!level.getBlockState(belowPos).isAir() &&
                    level.getBlockState(checkPos).isAir()) {
                return y;
            }
        }

        // With no match in the scan, falls back to the heightmap Y, raised to at least 64.
        return Math.max(heightmapY, 64);
    }
}
