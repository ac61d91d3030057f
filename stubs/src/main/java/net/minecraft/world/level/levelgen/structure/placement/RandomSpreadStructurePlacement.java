// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** One start in each square of {@code spacing} chunks, at least {@code separation} chunks from the next, chosen by {@code salt}. */
public record RandomSpreadStructurePlacement(int spacing, int separation, int salt) implements StructurePlacement {
    public static final MapCodec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.mapCodec(in -> in.group(
            Codec.INT.fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
            Codec.INT.fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
            Codec.INT.fieldOf("salt").forGetter(RandomSpreadStructurePlacement::salt)
    ).apply(in, RandomSpreadStructurePlacement::new));
}
