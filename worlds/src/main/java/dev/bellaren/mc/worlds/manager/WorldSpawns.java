/*
 * Builds the teleport to a level's spawn: the group or world spawn of a custom level, the server's
 * spawn otherwise, placed for the entity. A spawn kept for another dimension is not used; the
 * default position in the level is used instead.
 */
package dev.bellaren.mc.worlds.manager;

import dev.bellaren.mc.worlds.server.level.CustomServerLevel;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public final class WorldSpawns {
    private WorldSpawns() {
    }

    /** The transition putting {@code entity} at {@code level}'s spawn. */
    public static TeleportTransition transition(ServerLevel level, Entity entity) {
        var spawn = level instanceof CustomServerLevel custom ? custom.getRespawnData() : level.getServer().getRespawnData();
        if (!spawn.dimension().equals(level.dimension())) {
            spawn = LevelData.RespawnData.of(level.dimension(), LevelData.RespawnData.DEFAULT.pos(), 0f, 0f);
        }
        var pos = entity.adjustSpawnLocation(level, spawn.pos());
        return new TeleportTransition(level, Vec3.atBottomCenterOf(pos), Vec3.ZERO, spawn.yaw(), spawn.pitch(),
                TeleportTransition.DO_NOTHING);
    }
}
