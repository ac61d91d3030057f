/*
 * Holds the parts of a filtered biome source: a multi-noise delegate, a biome holder set, an
 * optional extra parameter list and an exclude flag. All four are final and are set once by the
 * widest constructor. CODEC reads and writes exactly these four fields, and the narrower
 * constructors fill in the defaults. register publishes the codec as a biome source type, so
 * dimension data can name it.
 */
package dev.bellaren.mc.stargate.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.bellaren.mc.stargate.StargateMod;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;

/**
 * Wraps the overworld's multi-noise source and keeps only the biomes of a set, or, in exclude
 * mode, only the biomes outside it. Extra parameters (such as the nether's) add their biomes to the
 * delegate's before the set is applied.
 */
public class ExtendedBiomeSource extends BiomeSource {
    /**
     * Map keys are delegate, biomes, extra_parameters and exclude_mode. The last two may be absent
     * and then decode as Optional.empty() and false, so include-mode data need not mention them.
     */
    public static final MapCodec<ExtendedBiomeSource> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            MultiNoiseBiomeSource.CODEC.codec().fieldOf("delegate").forGetter(source -> source.delegate),
            RegistryCodecs.holderSet(Registries.BIOME).fieldOf("biomes").forGetter(source -> source.biomes),
            RegistryFixedCodec.create(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                    .optionalFieldOf("extra_parameters").forGetter(source -> source.extraParameters),
            Codec.BOOL.optionalFieldOf("exclude_mode", false).forGetter(source -> source.excludeMode)
    ).apply(instance, ExtendedBiomeSource::new));

    private final MultiNoiseBiomeSource delegate;
    private final HolderSet<Biome> biomes;
    private final Optional<Holder<MultiNoiseBiomeSourceParameterList>> extraParameters;
    private final boolean excludeMode;

    /**
     * Include mode with no extra parameters, the same as what CODEC decodes when only delegate and
     * biomes are given.
     */
    public ExtendedBiomeSource(MultiNoiseBiomeSource delegate, HolderSet<Biome> biomes) {
        this(delegate, biomes, false);
    }

    public ExtendedBiomeSource(MultiNoiseBiomeSource delegate, HolderSet<Biome> biomes, boolean excludeMode) {
        this(delegate, biomes, Optional.empty(), excludeMode);
    }

    public ExtendedBiomeSource(MultiNoiseBiomeSource delegate, HolderSet<Biome> biomes,
                               Optional<Holder<MultiNoiseBiomeSourceParameterList>> extraParameters, boolean excludeMode) {
        this.delegate = delegate;
        this.biomes = biomes;
        this.extraParameters = extraParameters;
        this.excludeMode = excludeMode;
    }

    /**
     * Must run before any dimension data naming this type is decoded, because the codec is found
     * through the biome source registry by this id.
     */
    public static void register() {
        Registry.register(BuiltInRegistries.BIOME_SOURCE, StargateMod.id("extended"), CODEC);
    }
}
