// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

/** A chunk's coordinates; a region file covers 32x32 chunks. */
public record ChunkPos(int x, int z) {

    /** The lowest chunk of region (regionX, regionZ). */
    public static ChunkPos minFromRegion(int regionX, int regionZ) {
        return new ChunkPos(regionX << 5, regionZ << 5);
    }
}
