// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.level;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A level's chunk holder; here only the context tag chunk data fixes are given. */
public final class ChunkMap {
    private ChunkMap() {
    }

    /** The dimension, and the generator's kind when known, as chunk data fixes read them. */
    public static CompoundTag getChunkDataFixContextTag(ResourceKey<Level> dimension, Optional<Identifier> generator) {
        CompoundTag tag = new CompoundTag();
        tag.putString("dimension", dimension.identifier().toString());
        generator.ifPresent(type -> tag.putString("generator", type.toString()));
        return tag;
    }
}
