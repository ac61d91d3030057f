// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A chunk's coordinates; a region file covers 32x32 chunks. */
public record ChunkPos(int x, int z) {

    /** The chunk holding {@code pos}: a chunk is 16x16 blocks. */
    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** The chunk's lowest-x, lowest-z block at y 0. */
    public BlockPos getWorldPosition() {
        return new BlockPos(x << 4, 0, z << 4);
    }

    /** The lowest chunk of region (regionX, regionZ). */
    public static ChunkPos minFromRegion(int regionX, int regionZ) {
        return new ChunkPos(regionX << 5, regionZ << 5);
    }
}
