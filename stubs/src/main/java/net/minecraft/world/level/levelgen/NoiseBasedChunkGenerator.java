// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import com.google.common.base.Suppliers;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * A generator that shapes terrain from noise settings, with biomes from a biome source. The game's
 * terrain generation is not rebuilt: it holds its source, settings and fluid picker.
 */
public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final BiomeSource biomeSource;
    private final Holder<NoiseGeneratorSettings> settings;
    /** The fluid of aquifers everywhere, built when first asked for (mixins may wrap it). */
    private final Supplier<Aquifer.FluidPicker> globalFluidPicker;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(Identifier.withDefaultNamespace("noise"));
        this.biomeSource = biomeSource;
        this.settings = settings;
        this.globalFluidPicker = Suppliers.memoize(() -> createFluidPicker(settings.value()));
    }

    /** Every position gets the settings' default fluid up to their sea level. */
    private static Aquifer.FluidPicker createFluidPicker(NoiseGeneratorSettings settings) {
        Aquifer.FluidStatus status = new Aquifer.FluidStatus(settings.seaLevel(), settings.defaultFluid());
        return (x, y, z) -> status;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    /** The settings this generator shapes terrain by. */
    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return settings;
    }

    public int getSeaLevel() {
        return settings.value().seaLevel();
    }
}
