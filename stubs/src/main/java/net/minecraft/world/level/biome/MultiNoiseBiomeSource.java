// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** Biomes chosen by climate, from a registered parameter list (a preset). */
public class MultiNoiseBiomeSource extends BiomeSource {
    private final Holder<MultiNoiseBiomeSourceParameterList> parameters;

    private MultiNoiseBiomeSource(Holder<MultiNoiseBiomeSourceParameterList> parameters) {
        this.parameters = parameters;
    }

    /** A source of the biomes of the given preset. */
    public static MultiNoiseBiomeSource createFromPreset(Holder<MultiNoiseBiomeSourceParameterList> parameters) {
        return new MultiNoiseBiomeSource(parameters);
    }
}
