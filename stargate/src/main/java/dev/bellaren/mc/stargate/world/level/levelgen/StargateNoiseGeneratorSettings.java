/*
 * Builds the noise generator settings for each stargate world preset by loading the vanilla
 * overworld, amplified or large-biomes settings from the frozen registry and replacing parts of
 * them. The overworld-like presets all go through overworldLike. It keeps the base spawn target
 * and aquifers and swaps in the default block, fluid, router, material rule and sea level. The
 * climate presets rebuild only the router's temperature, vegetation or continentalness through
 * withClimate. floatingIslands builds one IslandFunctions record and feeds the same functions to
 * the router, the surface rule and the aquifer config, so all three agree on where islands are.
 */
package dev.bellaren.mc.stargate.world.level.levelgen;

import dev.bellaren.mc.stargate.data.worldgen.StargateSurfaceRuleData;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.material.OverworldMaterialRules;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseRouterData;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.OverworldFunctionSet;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunction;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunctions;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Factory of {@link NoiseGeneratorSettings} records for stargate world presets.
 */
public class StargateNoiseGeneratorSettings {
    /**
     * Passed only to StargateSurfaceRuleData.overworldLike, together with the island ore veins;
     * how that method applies it is decided there.
     */
    private static final int FLOATING_ISLANDS_OFFSET_Y = 160;
    /**
     * Lies inside the floating islands height range, which starts at y 96 and spans 384 blocks, up
     * to y 480.
     */
    public static final int FLOATING_ISLANDS_SEA_LEVEL = 223;

    /** Vanilla overworld—density router + surface rules from registries. */
    public static NoiseGeneratorSettings overworld(RegistryAccess.Frozen registryAccess, boolean amplified, boolean largeBiomes, int seaLevel) {
        // When both flags are set, amplified wins over largeBiomes (see overworldSettings).
        NoiseGeneratorSettings base = overworldSettings(registryAccess, amplified, largeBiomes);
        // The base router is reused unchanged, so this preset differs from vanilla only in height
        // range and caller-supplied sea level.
        return overworldLike(base, Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(),
                base.noiseRouter(), vanillaMaterialRule(registryAccess, OverworldMaterialRules.OVERWORLD), seaLevel);
    }

    /** Vanilla overworld density router with deepslate and lava as default block and fluid. */
    public static NoiseGeneratorSettings melted(RegistryAccess.Frozen registryAccess, boolean amplified, boolean largeBiomes, int seaLevel) {
        NoiseGeneratorSettings base = overworldSettings(registryAccess, amplified, largeBiomes);
        // The surface rule is built per call and wrapped with Holder.direct, so it is not a
        // registry entry, unlike the vanilla rule used by the other presets.
        return overworldLike(base,
                Blocks.DEEPSLATE.defaultBlockState(), Blocks.LAVA.defaultBlockState(),
                base.noiseRouter(), Holder.direct(StargateSurfaceRuleData.melted(registryAccess)), seaLevel);
    }

    public static NoiseGeneratorSettings frozen(RegistryAccess.Frozen registryAccess, boolean amplified, boolean largeBiomes, int seaLevel) {
        NoiseGeneratorSettings base = overworldSettings(registryAccess, amplified, largeBiomes);
        // Only the temperature is altered, so terrain matches the plain overworld preset.
        return overworldLike(base, Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(),
                frozenNoiseRouter(base.noiseRouter()), vanillaMaterialRule(registryAccess, OverworldMaterialRules.OVERWORLD), seaLevel);
    }

    public static NoiseGeneratorSettings tropics(RegistryAccess.Frozen registryAccess, boolean amplified, boolean largeBiomes, int seaLevel) {
        NoiseGeneratorSettings base = overworldSettings(registryAccess, amplified, largeBiomes);
        // Temperature and vegetation get raised lower bounds; continents and terrain stay as in
        // the base.
        return overworldLike(base, Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(),
                tropicsNoiseRouter(base.noiseRouter()), vanillaMaterialRule(registryAccess, OverworldMaterialRules.OVERWORLD), seaLevel);
    }

    public static NoiseGeneratorSettings ocean(RegistryAccess.Frozen registryAccess, boolean amplified, boolean largeBiomes, int seaLevel) {
        NoiseGeneratorSettings base = overworldSettings(registryAccess, amplified, largeBiomes);
        return overworldLike(base, Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(),
                oceanNoiseRouter(base.noiseRouter()), vanillaMaterialRule(registryAccess, OverworldMaterialRules.OVERWORLD), seaLevel);
    }

    /** Constant hot, dry climate; air as default fluid and sea level 0. */
    public static NoiseGeneratorSettings desert(RegistryAccess.Frozen registryAccess, boolean amplified, boolean largeBiomes) {
        NoiseGeneratorSettings base = overworldSettings(registryAccess, amplified, largeBiomes);
        // Air as default fluid means areas below sea level that would hold water are left empty.
        return overworldLike(base, Blocks.STONE.defaultBlockState(), Blocks.AIR.defaultBlockState(),
                desertNoiseRouter(base.noiseRouter()), vanillaMaterialRule(registryAccess, OverworldMaterialRules.OVERWORLD), 0);
    }

    /**
     * Constructs {@link NoiseGeneratorSettings} on the overworld height range
     * ({@link StargateNoiseSettings#OVERWORLD_NOISE_SETTINGS}), taking spawn target and
     * aquifers from {@code base}.
     */
    private static NoiseGeneratorSettings overworldLike(
            NoiseGeneratorSettings base,
            BlockState defaultBlock,
            BlockState defaultFluid,
            NoiseRouter noiseRouter,
            Holder<MaterialRule> materialRule,
            int seaLevel
    ) {
        // The height range is always the fixed overworld range and never base.noiseSettings(). So
        // the amplified and large-biomes variants differ only through the router, spawn target and
        // aquifers taken from base.
        return new NoiseGeneratorSettings(
                StargateNoiseSettings.OVERWORLD_NOISE_SETTINGS,
                defaultBlock,
                defaultFluid,
                noiseRouter,
                materialRule,
                base.spawnTarget(),
                seaLevel,
                false,
                base.aquifers(),
                false,
                NoiseGeneratorSettings.DebugFunctions.EMPTY
        );
    }

    /**
     * islandFunctions receives the same flags as overworldSettings, so the island density is built
     * from the same offset, factor and jaggedness set as the base router. The base aquifers must
     * be present, because orElseThrow throws when they are empty.
     */
    public static NoiseGeneratorSettings floatingIslands(RegistryAccess.Frozen registryAccess, boolean amplified, boolean largeBiomes) {
        NoiseGeneratorSettings baseSettings = overworldSettings(registryAccess, amplified, largeBiomes);
        IslandFunctions islandFunctions = islandFunctions(registryAccess, amplified, largeBiomes);

        return new NoiseGeneratorSettings(
                StargateNoiseSettings.FLOATING_ISLANDS_NOISE_SETTINGS,
                Blocks.STONE.defaultBlockState(),
                Blocks.WATER.defaultBlockState(),
                floatingIslandsNoiseRouter(baseSettings.noiseRouter(), islandFunctions),
                Holder.direct(StargateSurfaceRuleData.overworldLike(registryAccess, FLOATING_ISLANDS_OFFSET_Y,
                        islandFunctions.oreVeins())),
                baseSettings.spawnTarget(),
                FLOATING_ISLANDS_SEA_LEVEL,
                false,
                Optional.of(floatingIslandsAquifers(baseSettings.aquifers().orElseThrow(), islandFunctions)),
                true,
                NoiseGeneratorSettings.DebugFunctions.EMPTY
        );
    }

    /**
     * Replaces the first three router entries and copies the rest. finalDensity is copied as
     * already built, so terrain shape does not follow the changed continentalness or climate.
     */
    private static NoiseRouter withClimate(
            NoiseRouter base,
            DensityFunction temperature,
            DensityFunction vegetation,
            DensityFunction continents
    ) {
        return new NoiseRouter(
                temperature,
                vegetation,
                continents,
                base.erosion(),
                base.depth(),
                base.ridges(),
                base.chunkSurfaceLevel(),
                base.finalDensity()
        );
    }

    /**
     * The min caps temperature at -0.45: a sample of 0.2 becomes -0.45, while -0.7 passes through.
     */
    private static NoiseRouter frozenNoiseRouter(NoiseRouter base) {
        return withClimate(
                base,
                DensityFunctions.min(base.temperature(), DensityFunctions.constant(-0.45F)),
                base.vegetation(),
                base.continents()
        );
    }

    /**
     * Lower bounds only: a temperature of -0.3 becomes 0.0 and 0.5 stays, and a vegetation of 0.1
     * becomes 0.8.
     */
    private static NoiseRouter tropicsNoiseRouter(NoiseRouter base) {
        return withClimate(
                base,
                DensityFunctions.max(base.temperature(), DensityFunctions.constant(0.0F)),
                DensityFunctions.max(base.vegetation(), DensityFunctions.constant(0.8F)),
                base.continents()
        );
    }

    /**
     * Temperature and vegetation ignore position entirely, so every column gets the same climate.
     * Continents still come from the base noise.
     */
    private static NoiseRouter desertNoiseRouter(NoiseRouter base) {
        return withClimate(
                base,
                DensityFunctions.constant(1.0F),
                DensityFunctions.constant(0.0F),
                base.continents()
        );
    }

    /**
     * Only the router's continents entry changes. base.finalDensity is carried over by
     * withClimate, so land heights stay those of the base overworld.
     */
    private static NoiseRouter oceanNoiseRouter(NoiseRouter base) {
        // Caps continentalness at -0.3, in the ocean band; deep ocean and mushroom field values
        // pass through unchanged.
        return withClimate(
                base,
                base.temperature(),
                base.vegetation(),
                DensityFunctions.min(base.continents(), DensityFunctions.constant(-0.3F))
        );
    }

    /**
     * Precedence is amplified first, then largeBiomes, then plain overworld. Both lookups throw
     * when the registry or key is missing.
     */
    private static NoiseGeneratorSettings overworldSettings(RegistryAccess.Frozen registryAccess, boolean amplified, boolean largeBiomes) {
        return registryAccess.lookupOrThrow(Registries.NOISE_SETTINGS)
                .getOrThrow(
                        amplified ? NoiseGeneratorSettings.AMPLIFIED : (largeBiomes ? NoiseGeneratorSettings.LARGE_BIOMES : NoiseGeneratorSettings.OVERWORLD)
                )
                .value();
    }

    /**
     * Returns the registry holder itself, so presets using it share the registered rule.
     */
    private static Holder<MaterialRule> vanillaMaterialRule(RegistryAccess.Frozen registryAccess, ResourceKey<MaterialRule> key) {
        return registryAccess.lookupOrThrow(Registries.MATERIAL_RULE).getOrThrow(key);
    }

    /**
     * Groups the island functions so they come from a single build. The router, aquifer config and
     * surface rule each read from the same instance.
     */
    private record IslandFunctions(
            DensityFunction rawIslands,
            DensityFunction taperedIslands,
            DensityFunction finalDensity,
            DensityFunction preliminarySurfaceLevel,
            List<MaterialRule> oreVeins
    ) {
    }

    private static IslandFunctions islandFunctions(RegistryAccess.Frozen registryAccess, boolean amplified, boolean largeBiomes) {
        Registry<DensityFunction> densityFunctionRegistry = registryAccess.lookupOrThrow(Registries.DENSITY_FUNCTION);
        Registry<NormalNoise> noiseRegistry = registryAccess.lookupOrThrow(Registries.NOISE);
        OverworldFunctionSet<ResourceKey<DensityFunction>> functionSet =
                overworldFunctionNames(amplified, largeBiomes);

        // The set matches the one picked for the base settings by overworldFunctionNames, keeping
        // island terrain consistent with the chosen variant.
        DensityFunction offset = NoiseRouterData.getFunction(densityFunctionRegistry, functionSet.offset());
        DensityFunction factor = NoiseRouterData.getFunction(densityFunctionRegistry, functionSet.factor());
        DensityFunction jaggednessSpline = NoiseRouterData.getFunction(densityFunctionRegistry, functionSet.jaggedness());
        DensityFunction base3dNoise = NoiseRouterData.getFunction(densityFunctionRegistry, NoiseRouterData.BASE_3D_NOISE_OVERWORLD);

        // Sampled with a horizontal scale of 1500 and a vertical scale of 0, so the noise does not
        // vary with height.
        DensityFunction jagged = DensityFunctions.noise(noiseRegistry.getOrThrow(Noises.JAGGED), 1500.0, 0.0);
        DensityFunction jaggedness = DensityFunctions.mul(jaggednessSpline, jagged.halfNegative());
        // Runs from 1.5 at y 96 down to -1.5 at y 480, held at those values outside the band. It
        // crosses 0 at y 288.
        DensityFunction falling = DensityFunctions.yClampedGradient(96, 480, 1.5F, -1.5F);
        DensityFunction offsetFalling = DensityFunctions.add(falling, offset);
        DensityFunction offsetFallingJagged = DensityFunctions.add(offsetFalling, jaggedness);
        DensityFunction offsetFallingJaggedFactored = NoiseRouterData.noiseGradientDensity(factor, offsetFallingJagged);
        DensityFunction slopedCheese = DensityFunctions.add(offsetFallingJaggedFactored, base3dNoise);

        // Positive values mark points inside an island.
        DensityFunction rawIslands = NoiseRouterData.createEndIslands();
        DensityFunction gravel = DensityFunctions.noise(noiseRegistry.getOrThrow(Noises.GRAVEL), 0.5, 0.5);
        // The gravel noise is scaled by 0.1, so it only roughens island edges slightly.
        DensityFunction islandsWithGravel = DensityFunctions.add(rawIslands, DensityFunctions.mul(gravel, DensityFunctions.constant(0.1F)));

        // Clamped at 0, so nothing is removed from the islands where offsetFalling is negative.
        DensityFunction surfaceDensity = DensityFunctions.max(offsetFalling, DensityFunctions.constant(0.0F));
        // Pillar factor is 1 + 0.4 × pillar noise. A noise value of 0.5 gives 1.2, and -0.5 gives
        // 0.8.
        DensityFunction pillar = DensityFunctions.noise(noiseRegistry.getOrThrow(Noises.PILLAR), 0.3, 0.0);
        DensityFunction pillarAddition = DensityFunctions.add(DensityFunctions.constant(1.0F), DensityFunctions.mul(pillar, DensityFunctions.constant(0.4F)));
        DensityFunction endIslandAddition = DensityFunctions.mul(surfaceDensity, pillarAddition);

        // Subtracts the clamped surface term from the island value, which eats into islands where
        // offsetFalling is large, near the low end of the range. For example, an island value of
        // 0.3 with offsetFalling 0.5 and pillar noise 0 gives 0.3 - 0.5 = -0.2, which the next
        // step turns into air.
        DensityFunction taperedIslands = DensityFunctions.add(
                islandsWithGravel,
                DensityFunctions.mul(endIslandAddition, DensityFunctions.constant(-1.0F))
        );

        // Outside the islands the terrain is forced to air
        DensityFunction selectedDensity = DensityFunctions.rangeChoice(
                taperedIslands,
                -1.0E6F,
                0.0F,
                DensityFunctions.constant(-1.0F),
                slopedCheese
        );

        return new IslandFunctions(
                rawIslands,
                taperedIslands,
                NoiseRouterData.postProcess(selectedDensity, 4, 8),
                floatingIslandsPreliminarySurfaceLevel(offset, factor, rawIslands),
                FloatingIslandsOreVeinifier.rules(densityFunctionRegistry, noiseRegistry)
        );
    }

    /**
     * Continentalness is a constant 0 for every column. The chunk surface level slot gets the same
     * preliminary surface level that the aquifer config uses.
     */
    private static NoiseRouter floatingIslandsNoiseRouter(NoiseRouter overworldRouter, IslandFunctions islandFunctions) {
        return new NoiseRouter(
                overworldRouter.temperature(),
                overworldRouter.vegetation(),
                DensityFunctions.zero(),
                overworldRouter.erosion(),
                overworldRouter.depth(),
                overworldRouter.ridges(),
                DensityFunctions.interpolated(islandFunctions.preliminarySurfaceLevel(), 16, 1),
                islandFunctions.finalDensity()
        );
    }

    /**
     * Floodedness is the lower of the base noise and 10 × (tapered - 0.4). A tapered value of 0.2
     * gives -2 and pulls floodedness down near island edges. A value of 0.6 gives 2, which leaves
     * the base noise deciding wherever it is below 2.
     */
    private static Aquifer.Config floatingIslandsAquifers(Aquifer.Config baseConfig, IslandFunctions islandFunctions) {
        DensityFunction islandAquifers = DensityFunctions.min(
                baseConfig.fluidLevelFloodednessNoise(),
                DensityFunctions.mul(
                        DensityFunctions.add(islandFunctions.taperedIslands(), DensityFunctions.constant(-0.4F)),
                        DensityFunctions.constant(10.0F)
                )
        );
        // Where the raw island value is below 0.15 the exclusion is the constant 1; inside islands
        // the base exclusion function applies.
        DensityFunction exclusionZone = DensityFunctions.rangeChoice(
                islandFunctions.rawIslands(),
                -1.0E6F,
                0.15F,
                DensityFunctions.constant(1.0F),
                baseConfig.exclusion()
        );

        // The preliminary surface level is the same function placed in the router, so fluid levels
        // and surface placement are computed from one definition.
        return new Aquifer.Config(
                baseConfig.barrierNoise(),
                islandAquifers,
                baseConfig.fluidLevelSpreadNoise(),
                DensityFunctions.zero(),
                exclusionZone,
                islandFunctions.preliminarySurfaceLevel()
        );
    }

    private static DensityFunction floatingIslandsPreliminarySurfaceLevel(
            DensityFunction offset,
            DensityFunction factor,
            DensityFunction rawIslands
    ) {
        // Turns the ratio of 0.2734375 to factor, minus offset, back into a height on the falling
        // gradient's scale, where 1.5 is y 96 and -1.5 is y 480. With factor 1 and offset
        // 0.2734375 the difference is 0, giving y 288. The clamp keeps the upper bound between 120
        // and 480.
        DensityFunction topDensity = DensityFunctions.remap(
                        DensityFunctions.sub(
                                DensityFunctions.div(DensityFunctions.constant(0.2734375F), factor),
                                offset
                        ),
                        1.5F,
                        -1.5F,
                        96.0F,
                        480.0F
                )
                .clamp(120.0F, 480.0F);

        // Same gradient and offset as the island density, but without jaggedness and 3D noise, so
        // the estimated level is smoother than the real terrain.
        DensityFunction falling = DensityFunctions.yClampedGradient(96, 480, 1.5F, -1.5F);
        DensityFunction offsetFalling = DensityFunctions.add(falling, offset);
        DensityFunction offsetFallingFactored = NoiseRouterData.noiseGradientDensity(factor, offsetFalling);
        DensityFunction shiftedDown = DensityFunctions.add(offsetFallingFactored, DensityFunctions.constant(-0.703125F)).clamp(-64.0F, 64.0F);
        DensityFunction density = DensityFunctions.add(shiftedDown, DensityFunctions.constant(-0.390625F));
        // Searches from the upper bound down to y 96 in 8-block steps for the highest point where
        // the shifted density indicates solid ground.
        DensityFunction preliminaryFloodingLevel = DensityFunctions.findTopSurface(density, topDensity, 96, 8);
        // Outside the islands (raw value below 0.15) the level is fixed at 280; inside, it is the
        // searched surface.
        return DensityFunctions.rangeChoice(
                rawIslands,
                -1.0E6F,
                0.15F,
                DensityFunctions.constant(280.0F),
                preliminaryFloodingLevel
        );
    }

    /**
     * Uses the same amplified-over-largeBiomes precedence as overworldSettings, so the function
     * set always matches the base settings.
     */
    private static OverworldFunctionSet<ResourceKey<DensityFunction>> overworldFunctionNames(boolean amplified, boolean largeBiomes) {
        return amplified
                ? NoiseRouterData.AMPLIFIED_OVERWORLD_FUNCTIONS
                : (largeBiomes ? NoiseRouterData.LARGE_OVERWORLD_FUNCTIONS : NoiseRouterData.OVERWORLD_FUNCTIONS);
    }
}
