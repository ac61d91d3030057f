// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/** Where and when each entity type may spawn. */
public final class SpawnPlacements {
    private SpawnPlacements() {
    }

    /** Whether {@code type} may stand at {@code pos}; placement rules are not simulated here, so always true. */
    public static boolean isSpawnPositionOk(EntityType<?> type, Level level, BlockPos pos) {
        return true;
    }

    /** Whether {@code type}'s spawn rules allow a spawn at {@code pos}; not simulated here, so always true. */
    public static boolean checkSpawnRules(EntityType<?> type, ServerLevel level, EntitySpawnReason reason, BlockPos pos,
                                          RandomSource random) {
        return true;
    }
}
