// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunction;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;

/**
 * How a noise generator builds terrain: height range, default block and fluid, noise router, material
 * rule, spawn climate points, sea level, aquifers and flags. Values are registered under the keys below.
 */
public record NoiseGeneratorSettings(
        NoiseSettings noiseSettings,
        BlockState defaultBlock,
        BlockState defaultFluid,
        NoiseRouter noiseRouter,
        Holder<MaterialRule> materialRule,
        /* The climate points players may spawn at; kept as given. */
        List<?> spawnTarget,
        int seaLevel,
        boolean disableMobGeneration,
        Optional<Aquifer.Config> aquifers,
        boolean useLegacyRandomSource,
        DebugFunctions debugFunctions
) {
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> LARGE_BIOMES = key("large_biomes");
    public static final ResourceKey<NoiseGeneratorSettings> AMPLIFIED = key("amplified");
    public static final ResourceKey<NoiseGeneratorSettings> NETHER = key("nether");

    private static ResourceKey<NoiseGeneratorSettings> key(String path) {
        return ResourceKey.create(Registries.NOISE_SETTINGS, Identifier.withDefaultNamespace(path));
    }

    /** Extra density functions shown for debugging, by name. */
    public record DebugFunctions(Map<String, DensityFunction> functions) {
        public static final DebugFunctions EMPTY = new DebugFunctions(Map.of());
    }
}
