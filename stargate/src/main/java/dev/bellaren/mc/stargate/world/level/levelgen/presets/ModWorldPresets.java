/*
 * Chooses and builds the generated dimensions a stargate can lead to. rollSpec draws a weighted
 * kind and the two noise flags, giving a StargatePresetSpec that can be stored. buildLevelStem
 * later turns such a spec into a LevelStem against a frozen registry access. Each stem pairs a
 * dimension type with a noise-based chunk generator whose biome source starts from the normal
 * overworld preset, unless the kind is VANILLA_NETHER. The private helpers only look up registry
 * entries and wrap settings, and each lookup throws when its key or tag is missing.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.presets;

import dev.bellaren.mc.stargate.tags.ModBiomeTags;
import dev.bellaren.mc.stargate.world.level.biome.ExtendedBiomeSource;
import dev.bellaren.mc.stargate.world.level.dimension.StargateDimensionTypes;
import dev.bellaren.mc.stargate.world.level.levelgen.StargateNoiseGeneratorSettings;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

/**
 * Builds the dimension {@link LevelStem}s used by the stargate system,
 * plus the roll logic for {@link StargatePresetSpec}.
 */
public class ModWorldPresets {
    /**
     * Pairs one kind with its relative weight in the roll; weights need not sum to any fixed
     * total.
     */
    private record KindEntry(StargatePresetSpec.Kind kind, double weight) {}

    /**
     * The weights add up to 115, so FLOATING_ISLANDS has a 5 in 115 chance. VANILLA_NETHER is
     * absent because it is reached only through the VANILLA_OVERWORLD split below.
     */
    private static final List<KindEntry> KINDS = List.of(
            new KindEntry(StargatePresetSpec.Kind.FLOATING_ISLANDS, 5),
            new KindEntry(StargatePresetSpec.Kind.DESERT, 15),
            new KindEntry(StargatePresetSpec.Kind.OCEAN, 5),
            new KindEntry(StargatePresetSpec.Kind.TROPICS, 15),
            new KindEntry(StargatePresetSpec.Kind.FROZEN, 15),
            new KindEntry(StargatePresetSpec.Kind.MELTED, 10),
            new KindEntry(StargatePresetSpec.Kind.OVERWORLD, 10),
            new KindEntry(StargatePresetSpec.Kind.DARK, 10),
            new KindEntry(StargatePresetSpec.Kind.VANILLA_OVERWORLD, 30)
    );

    /** Roll a fresh {@link StargatePresetSpec} with a weighted random kind. */
    public static StargatePresetSpec rollSpec(RandomSource random) {
        double total = KINDS.stream().mapToDouble(KindEntry::weight).sum();
        // r falls in [0, total). For example, r = 22 gives running totals 5, 20, 25, so the loop
        // stops at OCEAN.
        double r = random.nextDouble() * total;
        double cum = 0;
        // Fallback used only when the loop never breaks, so some kind is always chosen.
        StargatePresetSpec.Kind chosen = KINDS.getLast().kind();
        for (KindEntry e : KINDS) {
            cum += e.weight();
            if (r < cum) {
                chosen = e.kind();
                break;
            }
        }

        // VANILLA_OVERWORLD covers r in [85, 115), about 26 percent, and a coin flip splits that
        // evenly between the vanilla overworld and the vanilla nether. Vanilla kinds always get
        // false for both flags.
        if (chosen == StargatePresetSpec.Kind.VANILLA_OVERWORLD) {
            StargatePresetSpec.Kind vanillaKind = random.nextBoolean()
                    ? StargatePresetSpec.Kind.VANILLA_OVERWORLD
                    : StargatePresetSpec.Kind.VANILLA_NETHER;
            return new StargatePresetSpec(vanillaKind, false, false);
        }
        // Java evaluates the arguments left to right, so the first boolean drawn sets amplified
        // and the second sets largeBiomes, which keeps a seeded roll reproducible.
        return new StargatePresetSpec(chosen, random.nextBoolean(), random.nextBoolean());
    }

    /** Build the {@link LevelStem} for a given spec. */
    public static LevelStem buildLevelStem(RegistryAccess.Frozen reg, StargatePresetSpec spec) {
        Registry<DimensionType> dimTypes = reg.lookupOrThrow(Registries.DIMENSION_TYPE);
        boolean amplified = spec.amplified();
        boolean largeBiomes = spec.largeBiomes();

        // Every case builds a new generator; amplified and largeBiomes reach only the
        // StargateNoiseGeneratorSettings builders, never the vanilla cases.
        return switch (spec.kind()) {
            case FLOATING_ISLANDS -> {
                yield new LevelStem(
                        dimTypes.getOrThrow(StargateDimensionTypes.FLOATING_ISLANDS),
                        generator(
                                getOverworldBiomeSource(reg),
                                StargateNoiseGeneratorSettings.floatingIslands(reg, amplified, largeBiomes)
                        ));
            }
            case DESERT -> {
                // Keeps the overworld biome source but narrows it with the biome tag for this kind
                // through ExtendedBiomeSource.
                yield new LevelStem(
                        dimTypes.getOrThrow(StargateDimensionTypes.DESERT),
                        generator(
                                new ExtendedBiomeSource(
                                        getOverworldBiomeSource(reg),
                                        biomeFilter(reg, ModBiomeTags.DIMENSION_DESERT)),
                                StargateNoiseGeneratorSettings.desert(reg, amplified, largeBiomes)
                        ));
            }
            case OCEAN -> {
                yield new LevelStem(
                        dimTypes.getOrThrow(StargateDimensionTypes.OCEAN),
                        generator(
                                new ExtendedBiomeSource(
                                        getOverworldBiomeSource(reg),
                                        biomeFilter(reg, ModBiomeTags.DIMENSION_OCEAN)),
                                StargateNoiseGeneratorSettings.ocean(reg, amplified, largeBiomes, 96)
                        ));
            }
            case TROPICS -> {
                yield new LevelStem(
                        dimTypes.getOrThrow(StargateDimensionTypes.TROPICS),
                        generator(
                                new ExtendedBiomeSource(
                                        getOverworldBiomeSource(reg),
                                        biomeFilter(reg, ModBiomeTags.DIMENSION_TROPICS),
                                        true),
                                StargateNoiseGeneratorSettings.tropics(reg, amplified, largeBiomes, 63)
                        ));
            }
            case FROZEN -> {
                yield new LevelStem(
                        dimTypes.getOrThrow(StargateDimensionTypes.FROZEN),
                        generator(
                                new ExtendedBiomeSource(
                                        getOverworldBiomeSource(reg),
                                        biomeFilter(reg, ModBiomeTags.DIMENSION_FROZEN),
                                        true),
                                StargateNoiseGeneratorSettings.frozen(reg, amplified, largeBiomes, 63)
                        ));
            }
            case MELTED -> {
                // Unlike the other filtered kinds, MELTED also hands the nether parameter list to
                // ExtendedBiomeSource.
                yield new LevelStem(
                        dimTypes.getOrThrow(StargateDimensionTypes.MELTED),
                        generator(
                                new ExtendedBiomeSource(
                                        getOverworldBiomeSource(reg),
                                        biomeFilter(reg, ModBiomeTags.DIMENSION_MELTED),
                                        Optional.of(netherParameters(reg)),
                                        false),
                                StargateNoiseGeneratorSettings.melted(reg, amplified, largeBiomes, 32)
                        ));
            }
            case OVERWORLD -> {
                // OVERWORLD and DARK share the same noise settings and biome source; they differ
                // only in the dimension type they use.
                yield new LevelStem(
                        dimTypes.getOrThrow(BuiltinDimensionTypes.OVERWORLD),
                        generator(
                                getOverworldBiomeSource(reg),
                                StargateNoiseGeneratorSettings.overworld(reg, amplified, largeBiomes, 63)
                        ));
            }
            case DARK -> {
                yield new LevelStem(
                        dimTypes.getOrThrow(StargateDimensionTypes.DARK),
                        generator(
                                getOverworldBiomeSource(reg),
                                StargateNoiseGeneratorSettings.overworld(reg, amplified, largeBiomes, 63)
                        ));
            }
            case VANILLA_OVERWORLD -> {
                // Uses the registered overworld noise settings holder rather than settings built
                // here, so the spec's flags have no effect.
                yield new LevelStem(
                        dimTypes.getOrThrow(BuiltinDimensionTypes.OVERWORLD),
                        new NoiseBasedChunkGenerator(
                                getOverworldBiomeSource(reg),
                                reg.lookupOrThrow(Registries.NOISE_SETTINGS)
                                        .getOrThrow(NoiseGeneratorSettings.OVERWORLD))
                );
            }
            case VANILLA_NETHER -> {
                // The only kind not based on the overworld biome source; its biomes come from the
                // nether parameter list preset.
                var noiseSource = MultiNoiseBiomeSource.createFromPreset(netherParameters(reg));
                yield new LevelStem(
                        dimTypes.getOrThrow(BuiltinDimensionTypes.NETHER),
                        new NoiseBasedChunkGenerator(
                                noiseSource,
                                reg.lookupOrThrow(Registries.NOISE_SETTINGS)
                                        .getOrThrow(NoiseGeneratorSettings.NETHER))
                );
            }
        };
    }

    /**
     * Holder.direct wraps settings that are not in any registry, so each generator carries its own
     * settings object.
     */
    private static NoiseBasedChunkGenerator generator(BiomeSource biomeSource, NoiseGeneratorSettings settings) {
        return new NoiseBasedChunkGenerator(biomeSource, Holder.direct(settings));
    }

    private static Holder<MultiNoiseBiomeSourceParameterList> netherParameters(RegistryAccess.Frozen reg) {
        return reg.lookupOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                .getOrThrow(MultiNoiseBiomeSourceParameterLists.NETHER);
    }

    /**
     * Resolves the tag to its biome set in the frozen registry; a tag that is absent throws
     * instead of giving an empty set.
     */
    private static HolderSet<Biome> biomeFilter(RegistryAccess.Frozen reg, TagKey<Biome> tag) {
        return reg.lookupOrThrow(Registries.BIOME).getOrThrow(tag);
    }

    private static MultiNoiseBiomeSource getOverworldBiomeSource(RegistryAccess.Frozen registryAccess) {
        // The cast assumes the normal overworld preset uses a multi-noise biome source and throws
        // ClassCastException if it does not.
        return (MultiNoiseBiomeSource) WorldPresets.getNormalOverworld(registryAccess).generator().getBiomeSource();
    }
}
