// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.concurrent.ThreadLocalRandom;

/** A world's generation options: its seed, and whether structures and the bonus chest are made. */
public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
    public static final MapCodec<WorldOptions> CODEC = RecordCodecBuilder.mapCodec(builder -> builder.group(
            Codec.LONG.fieldOf("seed").forGetter(WorldOptions::seed),
            Codec.BOOL.optionalFieldOf("generate_features", true).forGetter(WorldOptions::generateStructures),
            Codec.BOOL.optionalFieldOf("bonus_chest", false).forGetter(WorldOptions::generateBonusChest)
    ).apply(builder, WorldOptions::new));

    public static long randomSeed() {
        return ThreadLocalRandom.current().nextLong();
    }
}
