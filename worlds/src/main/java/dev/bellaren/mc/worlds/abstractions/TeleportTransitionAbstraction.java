/*
 * Builds the teleport transitions that place a player at a spawn, in one place, so the rest of the
 * mod does not depend on how the game picks a spot around a respawn point.
 */
package dev.bellaren.mc.worlds.abstractions;

import dev.bellaren.mc.worlds.server.level.CustomServerLevel;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public final class TeleportTransitionAbstraction {
    private TeleportTransitionAbstraction() {
    }

    /**
     * A transition into {@code level} at a safe spot near the position of {@code respawn}, facing
     * its yaw and pitch.
     */
    public static TeleportTransition spawnNear(ServerPlayer player, ServerLevel level, LevelData.RespawnData respawn,
                                               TeleportTransition.PostTeleportTransition post) {
        var pos = player.adjustSpawnLocation(level, respawn.pos());
        return new TeleportTransition(level, Vec3.atBottomCenterOf(pos), Vec3.ZERO,
                respawn.yaw(), respawn.pitch(), post);
    }

    /**
     * A transition to the respawn of {@code level}: its group's spawn for a custom level, the
     * server's respawn otherwise.
     */
    public static TeleportTransition spawnAtRespawn(ServerPlayer player, ServerLevel level,
                                                    TeleportTransition.PostTeleportTransition post) {
        var respawn = level instanceof CustomServerLevel custom
                ? custom.getRespawnData()
                : level.getServer().getRespawnData();
        return spawnNear(player, level, respawn, post);
    }
}
