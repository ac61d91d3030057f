/*
 * Helpers of the world settings commands. respawnDataAt turns a typed position, or the source's
 * own position, into the respawn data of a dimension, facing the way the source faces.
 */
package dev.bellaren.mc.worlds.command;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Per-world settings, such as the world's spawn.
 */
public class SettingsCommand {

    /** A spawn at {@code position}, or where the source stands when it is null, in {@code dimension}. */
    public static LevelData.RespawnData respawnDataAt(CommandSourceStack source, @Nullable Vec3 position,
                                                      ResourceKey<Level> dimension) {
        Vec3 at = position != null ? position : source.getPosition();
        return LevelData.RespawnData.of(dimension, BlockPos.containing(at),
                source.getRotation().y, source.getRotation().x);
    }
}
