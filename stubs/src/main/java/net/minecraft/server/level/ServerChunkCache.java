// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A server level's chunks and their generator; every chunk counts as loaded here. */
public class ServerChunkCache {
    private final ChunkGenerator generator;

    public ServerChunkCache(ChunkGenerator generator) {
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    /**
     * Keeps the chunks within {@code radius} of {@code pos} loaded and completes once they are;
     * chunks are not loaded or unloaded here, so it is complete at once.
     */
    public CompletableFuture<?> addTicketAndLoadWithRadius(TicketType type, ChunkPos pos, int radius) {
        return CompletableFuture.completedFuture(null);
    }
}
