// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.stats;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/** A player's stats on the server, kept for the stats file they belong to. */
public class ServerStatsCounter extends StatsCounter {
    private final Path file;
    private boolean allDirty;

    public ServerStatsCounter(MinecraftServer server, Path file) {
        this.file = file;
    }

    public Path file() {
        return file;
    }

    /** Marks every stat to be sent to the client again. */
    public void markAllDirty() {
        allDirty = true;
    }
}
