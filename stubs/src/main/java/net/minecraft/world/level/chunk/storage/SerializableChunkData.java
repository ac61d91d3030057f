// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.chunk.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/** A chunk as stored in a region file. */
public final class SerializableChunkData {
    private SerializableChunkData() {
    }

    /** The generation status stored in a chunk tag; EMPTY when missing. */
    public static ChunkStatus getChunkStatusFromTag(CompoundTag tag) {
        return ChunkStatus.byName(tag.getStringOr("Status", ""));
    }
}
