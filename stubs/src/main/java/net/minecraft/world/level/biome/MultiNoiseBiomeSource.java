// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;

/** Biomes chosen by climate, from a registered parameter list (a preset). */
public class MultiNoiseBiomeSource extends BiomeSource {
    /** Written as the id of its preset. */
    public static final MapCodec<MultiNoiseBiomeSource> CODEC =
            RegistryFixedCodec.create(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST).fieldOf("preset")
                    .xmap(MultiNoiseBiomeSource::createFromPreset, source -> source.parameters);

    private final Holder<MultiNoiseBiomeSourceParameterList> parameters;

    private MultiNoiseBiomeSource(Holder<MultiNoiseBiomeSourceParameterList> parameters) {
        this.parameters = parameters;
    }

    /** A source of the biomes of the given preset. */
    public static MultiNoiseBiomeSource createFromPreset(Holder<MultiNoiseBiomeSourceParameterList> parameters) {
        return new MultiNoiseBiomeSource(parameters);
    }
}
