// Stand-in for the host (Minecraft's built-in data pack): the vanilla world generation values the mods look up,
// as plain values, since the game's terrain generation is not rebuilt.
package net.fabricmc.loader.standin;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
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
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** The vanilla density functions, noises, material rule, biome parameter lists and noise settings. */
final class VanillaWorldgen {
    final MappedRegistry<DensityFunction> functions = new MappedRegistry<>(Registries.DENSITY_FUNCTION);
    final MappedRegistry<NormalNoise> noises = new MappedRegistry<>(Registries.NOISE);
    final MappedRegistry<MaterialRule> rules = new MappedRegistry<>(Registries.MATERIAL_RULE);
    final MappedRegistry<MultiNoiseBiomeSourceParameterList> parameters = new MappedRegistry<>(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST);
    final MappedRegistry<NoiseGeneratorSettings> settings = new MappedRegistry<>(Registries.NOISE_SETTINGS);

    VanillaWorldgen() {
        Stream.of(NoiseRouterData.OVERWORLD_FUNCTIONS, NoiseRouterData.LARGE_OVERWORLD_FUNCTIONS, NoiseRouterData.AMPLIFIED_OVERWORLD_FUNCTIONS)
                .flatMap(set -> Stream.of(set.offset(), set.factor(), set.jaggedness()))
                .forEach(key -> functions.register(key.identifier(), DensityFunctions.zero()));
        for (var key : List.of(NoiseRouterData.Y, NoiseRouterData.ORE_VEIN_GAP, NoiseRouterData.BASE_3D_NOISE_OVERWORLD)) {
            functions.register(key.identifier(), DensityFunctions.zero());
        }
        for (var key : List.of(Noises.JAGGED, Noises.GRAVEL, Noises.PILLAR, Noises.ORE_VEININESS, Noises.ORE_VEIN_A, Noises.ORE_VEIN_B)) {
            noises.register(key.identifier(), new NormalNoise(-7, List.of(1.0)));
        }
        rules.register(OverworldMaterialRules.OVERWORLD.identifier(), new MaterialRule.Block(Blocks.STONE.defaultBlockState()));
        parameters.register(Identifier.withDefaultNamespace("overworld"), new MultiNoiseBiomeSourceParameterList());
        parameters.register(Identifier.withDefaultNamespace("nether"), new MultiNoiseBiomeSourceParameterList());
        DensityFunction zero = DensityFunctions.zero();
        Optional<Aquifer.Config> aquifers = Optional.of(new Aquifer.Config(zero, zero, zero, zero, zero, zero));
        for (var key : List.of(NoiseGeneratorSettings.OVERWORLD, NoiseGeneratorSettings.LARGE_BIOMES, NoiseGeneratorSettings.AMPLIFIED)) {
            settings.register(key.identifier(), settings(-64, 384, Blocks.STONE, Blocks.WATER, 63, aquifers));
        }
        settings.register(NoiseGeneratorSettings.NETHER.identifier(), settings(0, 128, Blocks.NETHERRACK, Blocks.LAVA, 32, Optional.empty()));
    }

    private NoiseGeneratorSettings settings(int minY, int height, Block block, Block fluid, int seaLevel, Optional<Aquifer.Config> aquifers) {
        DensityFunction zero = DensityFunctions.zero();
        return new NoiseGeneratorSettings(NoiseSettings.create(minY, height), block.defaultBlockState(), fluid.defaultBlockState(),
                new NoiseRouter(zero, zero, zero, zero, zero, zero, zero, zero),
                rules.get(OverworldMaterialRules.OVERWORLD).orElseThrow(), List.of(), seaLevel, false, aquifers, false,
                NoiseGeneratorSettings.DebugFunctions.EMPTY);
    }

    /** The generator of a vanilla dimension: the overworld's and the nether's shape terrain from noise, the end's is known by kind. */
    ChunkGenerator generator(String dimension) {
        if (dimension.equals("the_end")) {
            return new ChunkGenerator(Identifier.withDefaultNamespace("noise"));
        }
        Identifier preset = Identifier.withDefaultNamespace(dimension.equals("overworld") ? "overworld" : "nether");
        return new NoiseBasedChunkGenerator(MultiNoiseBiomeSource.createFromPreset(parameters.get(preset).orElseThrow()),
                settings.get(preset).orElseThrow());
    }

    List<MappedRegistry<?>> all() {
        return List.of(functions, noises, rules, parameters, settings);
    }
}
