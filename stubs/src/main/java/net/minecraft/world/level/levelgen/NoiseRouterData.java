// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunction;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunctions;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** Keys of the registered density functions, and the pieces noise routers are built of. */
public final class NoiseRouterData {
    public static final ResourceKey<DensityFunction> Y = key("y");
    public static final ResourceKey<DensityFunction> ORE_VEIN_GAP = key("ore_vein_gap");
    public static final ResourceKey<DensityFunction> BASE_3D_NOISE_OVERWORLD = key("overworld/base_3d_noise");
    public static final OverworldFunctionSet<ResourceKey<DensityFunction>> OVERWORLD_FUNCTIONS = functionSet("overworld");
    public static final OverworldFunctionSet<ResourceKey<DensityFunction>> LARGE_OVERWORLD_FUNCTIONS =
            functionSet("overworld_large_biomes");
    public static final OverworldFunctionSet<ResourceKey<DensityFunction>> AMPLIFIED_OVERWORLD_FUNCTIONS =
            functionSet("overworld_amplified");

    private NoiseRouterData() {
    }

    private static ResourceKey<DensityFunction> key(String path) {
        return ResourceKey.create(Registries.DENSITY_FUNCTION, Identifier.withDefaultNamespace(path));
    }

    private static OverworldFunctionSet<ResourceKey<DensityFunction>> functionSet(String folder) {
        return new OverworldFunctionSet<>(key(folder + "/offset"), key(folder + "/factor"), key(folder + "/jaggedness"));
    }

    /** The function registered under {@code key}, kept as a reference to its holder. */
    public static DensityFunction getFunction(HolderGetter<DensityFunction> functions, ResourceKey<DensityFunction> key) {
        return new DensityFunctions.HolderHolder(functions.getOrThrow(key));
    }

    /** {@code density} scaled by {@code factor}. */
    public static DensityFunction noiseGradientDensity(DensityFunction factor, DensityFunction density) {
        return DensityFunctions.mul(density, factor);
    }

    /** The end islands mask, of the fixed seed 0. */
    public static DensityFunction createEndIslands() {
        return new DensityFunctions.EndIslands(0L);
    }

    /** A final density: {@code density} interpolated over cells of the given size. */
    public static DensityFunction postProcess(DensityFunction density, int cellWidth, int cellHeight) {
        return DensityFunctions.interpolated(density, cellWidth, cellHeight);
    }

    /**
     * {@code input} interpolated over cells where {@code y} is in [minY, maxY), and
     * {@code whenOutOfRange} elsewhere.
     */
    public static DensityFunction yLimitedInterpolatable(DensityFunction y, DensityFunction input, int minY, int maxY,
            int whenOutOfRange, int cellWidth, int cellHeight) {
        return DensityFunctions.rangeChoice(y, minY, maxY,
                DensityFunctions.interpolated(input, cellWidth, cellHeight),
                DensityFunctions.constant(whenOutOfRange));
    }

    /**
     * Where ore veins run: at least 0 along thin ridges where both vein noises are near 0, and where
     * {@code toggle} is strong enough (|toggle| at least 0.4); negative elsewhere.
     */
    public static DensityFunction createBaseOreVeinMask(HolderGetter<NormalNoise> noises, DensityFunction y,
            DensityFunction toggle, int minY, int maxY) {
        DensityFunction ridgeA = yLimitedInterpolatable(y,
                DensityFunctions.noise(noises.getOrThrow(Noises.ORE_VEIN_A), 4.0, 4.0), minY, maxY, 0, 4, 8).abs();
        DensityFunction ridgeB = yLimitedInterpolatable(y,
                DensityFunctions.noise(noises.getOrThrow(Noises.ORE_VEIN_B), 4.0, 4.0), minY, maxY, 0, 4, 8).abs();
        DensityFunction ridges = DensityFunctions.constant(0.08F).sub(DensityFunctions.max(ridgeA, ridgeB));
        return DensityFunctions.min(ridges, toggle.abs().sub(0.4F));
    }
}
