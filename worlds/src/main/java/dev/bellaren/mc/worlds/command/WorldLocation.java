/*
 * Where a teleport into a world ends: the level and the transition into it.
 */
package dev.bellaren.mc.worlds.command;

import dev.bellaren.mc.worlds.McWorld;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;

/**
 * A level and the transition that puts an entity into it.
 */
public record WorldLocation(ServerLevel level, TeleportTransition transition) {

    /** The regular spawn of {@code level} for {@code entity}. */
    public static WorldLocation findSpawn(ServerLevel level, Entity entity) {
        return new WorldLocation(level, McWorld.spawnTransition(level, entity));
    }
}
