/*
 * Messages of the world-deleting commands. reportSpawnReset tells the source that the server's
 * spawn moved away from a world that went away.
 */
package dev.bellaren.mc.worlds.command;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Deleting worlds, and what it changes about the server.
 */
public class DeleteCommand {
    private static final String KEY = "dev.bellaren.mc.worlds.command.delete.";

    /** Reports that the server spawn left {@code previous} and now lies in the respawn dimension. */
    public static void reportSpawnReset(CommandSourceStack source, Identifier previous) {
        Identifier now = source.getServer().getRespawnData().dimension().identifier();
        source.sendSuccess(() -> Component.translatable(KEY + "spawn_reset", previous.toString(), now.toString()), true);
    }
}
