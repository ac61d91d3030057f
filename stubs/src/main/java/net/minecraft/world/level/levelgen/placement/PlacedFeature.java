// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** A configured feature with the steps that choose where it is placed (read from data; features are not placed here). */
public record PlacedFeature(Holder<ConfiguredFeature> feature, List<PlacementModifier> placement) {
    public static final Codec<PlacedFeature> CODEC = RecordCodecBuilder.create(in -> in.group(
            RegistryFixedCodec.create(Registries.CONFIGURED_FEATURE).fieldOf("feature").forGetter(PlacedFeature::feature),
            PlacementModifier.CODEC.listOf().fieldOf("placement").forGetter(PlacedFeature::placement)
    ).apply(in, PlacedFeature::new));
}
