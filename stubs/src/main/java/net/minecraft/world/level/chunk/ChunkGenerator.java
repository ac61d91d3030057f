// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** What builds a level's terrain; the game's generation is not rebuilt, so it keeps only its kind. */
public class ChunkGenerator {
    /** Reads and writes a generator as its kind's id under {@code type}. */
    public static final Codec<ChunkGenerator> CODEC =
            Identifier.CODEC.fieldOf("type").codec().xmap(ChunkGenerator::new, ChunkGenerator::type);

    private final Identifier type;

    public ChunkGenerator(Identifier type) {
        this.type = type;
    }

    public Identifier type() {
        return type;
    }

    /** The kind's id as chunk data fixes are told it. */
    public Optional<Identifier> getTypeNameForDataFixer() {
        return Optional.of(type);
    }
}
