// Stand-in for the host (Minecraft's built-in data pack): the vanilla world generation values the mods look up,
// as plain values, since the game's terrain generation is not rebuilt.
package net.fabricmc.loader.standin;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.material.OverworldMaterialRules;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseRouterData;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunction;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunctions;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * The vanilla density functions, noises, material rule, biome parameter lists, noise settings and configured
 * features, and the vanilla placement modifier types the mods' placed features use.
 */
final class VanillaWorldgen {
    static {
        for (var type : Map.of("count", Count.CODEC, "rarity_filter", RarityFilter.CODEC, "in_square", InSquare.CODEC,
                "height_range", HeightRange.CODEC, "biome", BiomeFilter.CODEC).entrySet()) {
            Registry.register(BuiltInRegistries.PLACEMENT_MODIFIER_TYPE, Identifier.withDefaultNamespace(type.getKey()), type.getValue());
        }
    }

    final MappedRegistry<DensityFunction> functions = new MappedRegistry<>(Registries.DENSITY_FUNCTION);
    final MappedRegistry<NormalNoise> noises = new MappedRegistry<>(Registries.NOISE);
    final MappedRegistry<MaterialRule> rules = new MappedRegistry<>(Registries.MATERIAL_RULE);
    final MappedRegistry<MultiNoiseBiomeSourceParameterList> parameters = new MappedRegistry<>(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST);
    final MappedRegistry<NoiseGeneratorSettings> settings = new MappedRegistry<>(Registries.NOISE_SETTINGS);
    final MappedRegistry<ConfiguredFeature> features = new MappedRegistry<>(Registries.CONFIGURED_FEATURE);

    VanillaWorldgen() {
        // Each of these density functions is the constant zero rather than its vanilla definition.
        Stream.of(NoiseRouterData.OVERWORLD_FUNCTIONS, NoiseRouterData.LARGE_OVERWORLD_FUNCTIONS, NoiseRouterData.AMPLIFIED_OVERWORLD_FUNCTIONS)
                .flatMap(set -> Stream.of(set.offset(), set.factor(), set.jaggedness()))
                .forEach(key -> functions.register(key.identifier(), DensityFunctions.zero()));
        for (var key : List.of(NoiseRouterData.Y, NoiseRouterData.ORE_VEIN_GAP, NoiseRouterData.BASE_3D_NOISE_OVERWORLD)) {
            functions.register(key.identifier(), DensityFunctions.zero());
        }
        for (var key : List.of(Noises.JAGGED, Noises.GRAVEL, Noises.PILLAR, Noises.ORE_VEININESS, Noises.ORE_VEIN_A, Noises.ORE_VEIN_B)) {
            // All six noises share one fixed set of parameters instead of each vanilla noise's
            // own.
            noises.register(key.identifier(), new NormalNoise(-7, List.of(1.0)));
        }
        // The overworld material rule is plain stone, not the vanilla surface rule.
        rules.register(OverworldMaterialRules.OVERWORLD.identifier(), new MaterialRule.Block(Blocks.STONE.defaultBlockState()));
        // Both parameter lists are made with no preset, unlike the vanilla lists, which each wrap
        // a preset of biome points.
        parameters.register(Identifier.withDefaultNamespace("overworld"), new MultiNoiseBiomeSourceParameterList());
        parameters.register(Identifier.withDefaultNamespace("nether"), new MultiNoiseBiomeSourceParameterList());
        DensityFunction zero = DensityFunctions.zero();
        Optional<Aquifer.Config> aquifers = Optional.of(new Aquifer.Config(zero, zero, zero, zero, zero, zero));
        for (var key : List.of(NoiseGeneratorSettings.OVERWORLD, NoiseGeneratorSettings.LARGE_BIOMES, NoiseGeneratorSettings.AMPLIFIED)) {
            settings.register(key.identifier(), settings(-64, 384, Blocks.STONE, Blocks.WATER, 63, aquifers));
        }
        settings.register(NoiseGeneratorSettings.NETHER.identifier(), settings(0, 128, Blocks.NETHERRACK, Blocks.LAVA, 32, Optional.empty()));
        for (String feature : List.of("ore_diamond_small", "ore_diamond_buried", "ore_diamond_large", "ore_diamond_medium", "ore_emerald",
                "ore_gold", "ore_gold_buried", "ore_iron", "ore_iron_small", "amethyst_geode")) {
            features.register(Identifier.withDefaultNamespace(feature), new ConfiguredFeature());
        }
    }

    private NoiseGeneratorSettings settings(int minY, int height, Block block, Block fluid, int seaLevel, Optional<Aquifer.Config> aquifers) {
        DensityFunction zero = DensityFunctions.zero();
        // The router is all zero functions, so these settings shape no terrain as vanilla's do,
        // and the nether's settings also get the overworld material rule.
        return new NoiseGeneratorSettings(NoiseSettings.create(minY, height), block.defaultBlockState(), fluid.defaultBlockState(),
                new NoiseRouter(zero, zero, zero, zero, zero, zero, zero, zero),
                rules.get(OverworldMaterialRules.OVERWORLD).orElseThrow(), List.of(), seaLevel, false, aquifers, false,
                NoiseGeneratorSettings.DebugFunctions.EMPTY);
    }

    /** The generator of a vanilla dimension: the overworld's and the nether's shape terrain from noise, the end's is known by kind. */
    ChunkGenerator generator(String dimension) {
        if (dimension.equals("the_end")) {
            // The end gets a bare generator known only by its kind, with no biome source or
            // settings, where vanilla gives it a noise generator.
            return new ChunkGenerator(Identifier.withDefaultNamespace("noise"));
        }
        Identifier preset = Identifier.withDefaultNamespace(dimension.equals("overworld") ? "overworld" : "nether");
        return new NoiseBasedChunkGenerator(MultiNoiseBiomeSource.createFromPreset(parameters.get(preset).orElseThrow()),
                settings.get(preset).orElseThrow());
    }

    List<MappedRegistry<?>> all() {
        return List.of(functions, noises, rules, parameters, settings, features);
    }

    /** {@code count} positions where there was one. */
    record Count(int count) implements PlacementModifier {
        /**
         * Count reads a plain number, while vanilla reads an int provider, so a random range such
         * as uniform fails to decode here.
         */
        static final MapCodec<Count> CODEC = Codec.INT.fieldOf("count").xmap(Count::new, Count::count);

        public MapCodec<Count> codec() {
            return CODEC;
        }
    }

    /** The position kept once in {@code chance} times. */
    record RarityFilter(int chance) implements PlacementModifier {
        /**
         * There is no check that chance is positive, which vanilla's codec requires.
         */
        static final MapCodec<RarityFilter> CODEC = Codec.INT.fieldOf("chance").xmap(RarityFilter::new, RarityFilter::chance);

        public MapCodec<RarityFilter> codec() {
            return CODEC;
        }
    }

    /** The position moved to a random place in its chunk. */
    record InSquare() implements PlacementModifier {
        static final MapCodec<InSquare> CODEC = MapCodec.unit(InSquare::new);

        public MapCodec<InSquare> codec() {
            return CODEC;
        }
    }

    /** The position kept only in a biome that has the feature. */
    record BiomeFilter() implements PlacementModifier {
        static final MapCodec<BiomeFilter> CODEC = MapCodec.unit(BiomeFilter::new);

        public MapCodec<BiomeFilter> codec() {
            return CODEC;
        }
    }

    /** The position moved to a height between two anchors, {@code type} "uniform" (evenly) or "trapezoid" (most often midway). */
    record HeightRange(Identifier type, Anchor min, Anchor max) implements PlacementModifier {
        /**
         * Only uniform and trapezoid providers decode, and trapezoid's plateau field is dropped;
         * vanilla also has constant, biased and weighted providers.
         */
        static final Codec<HeightRange> HEIGHT = Identifier.CODEC.dispatch(HeightRange::type, type ->
                type.getNamespace().equals("minecraft") && List.of("uniform", "trapezoid").contains(type.getPath())
                        ? RecordCodecBuilder.<HeightRange>mapCodec(in -> in.group(
                                Anchor.CODEC.fieldOf("min_inclusive").forGetter(HeightRange::min),
                                Anchor.CODEC.fieldOf("max_inclusive").forGetter(HeightRange::max)
                        ).apply(in, (min, max) -> new HeightRange(type, min, max)))
                        : null);
        static final MapCodec<HeightRange> CODEC = HEIGHT.fieldOf("height");

        public MapCodec<HeightRange> codec() {
            return CODEC;
        }
    }

    /** A height: {@code y} "absolute", "above_bottom" or "below_top" of the level. */
    record Anchor(String kind, int y) {
        static final Codec<Anchor> CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT).comapFlatMap(map -> {
            var entry = map.size() == 1 ? map.entrySet().iterator().next() : null;
            return entry != null && List.of("absolute", "above_bottom", "below_top").contains(entry.getKey())
                    ? DataResult.success(new Anchor(entry.getKey(), entry.getValue()))
                    : DataResult.error(() -> "Not a vertical anchor: " + map);
        }, anchor -> Map.of(anchor.kind(), anchor.y()));
    }
}
