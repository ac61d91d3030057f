/*
 * Builds two ore-vein material rules for a floating-islands world: copper with granite filler at Y
 * 220–280 and iron with tuff filler at Y 150–210. Both rules share one cached veininess toggle,
 * one base vein mask, one richness curve and the vanilla vein-gap function. The sign of the toggle
 * picks the ore: copper needs it high and positive, iron strongly negative. Each vein density
 * function yields 0.7 where a vein may form and -1 elsewhere.
 */
package dev.bellaren.mc.stargate.world.level.levelgen;

import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.NoiseRouterData;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunction;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunctions;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;
import net.minecraft.world.level.levelgen.material.rule.OreVeinRule;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class FloatingIslandsOreVeinifier {
    private static final int COPPER_MIN_Y = 220;
    private static final int COPPER_MAX_Y = 280;
    private static final int IRON_MIN_Y   = 150;
    private static final int IRON_MAX_Y   = 210;

    /**
     * The shared noise covers the union of both ore bands, so it is built once for Y 150–280.
     */
    private static final int VEIN_MIN_Y   = IRON_MIN_Y;
    private static final int VEIN_MAX_Y   = COPPER_MAX_Y;

    private static final float RAW_ORE_CHANCE = 0.02f;

    private FloatingIslandsOreVeinifier() {}

    /**
     * Looks up the vanilla Y and vein-gap functions and the veininess noise, so both holder
     * getters must already hold those entries; returns copper first, then iron.
     */
    public static List<MaterialRule> rules(HolderGetter<DensityFunction> densityFunctions, HolderGetter<NormalNoise> noises) {
        DensityFunction y = NoiseRouterData.getFunction(densityFunctions, NoiseRouterData.Y);

        // Vein range snapped outward to 8-block cell boundaries
        int minY = Mth.floorDiv(VEIN_MIN_Y, 8) * 8;
        // maxY always moves up one whole cell, even when already aligned: 150 gives 144, and 280
        // gives (35 + 1) * 8 = 288.
        int maxY = (Mth.floorDiv(VEIN_MAX_Y, 8) + 1) * 8;

        // Outside minY..maxY the toggle is 0, which fails the 0.4 threshold for both ores.
        DensityFunction sharedToggle = DensityFunctions.cache(NoiseRouterData.yLimitedInterpolatable(
            y,
            DensityFunctions.noise(noises.getOrThrow(Noises.ORE_VEININESS), 1.5, 1.5),
            minY,
            maxY,
            0,
            4,
            8
        ));
        // Maps the toggle's magnitude from 0.4..0.6 to a richness of 0.1..0.3, clamped, so
        // |toggle| 0.5 gives 0.2.
        DensityFunction sharedRichness = DensityFunctions.clampedMap(sharedToggle.abs(), 0.4F, 0.6F, 0.1F, 0.3F);
        DensityFunction sharedBaseMask = DensityFunctions.cache(NoiseRouterData.createBaseOreVeinMask(noises, y, sharedToggle, minY, maxY));
        DensityFunction veinGap = NoiseRouterData.getFunction(densityFunctions, NoiseRouterData.ORE_VEIN_GAP);

        OreVeinRule copperRule = new OreVeinRule(
            Blocks.COPPER_ORE.defaultBlockState(),
            Blocks.RAW_COPPER_BLOCK.defaultBlockState(),
            Blocks.GRANITE.defaultBlockState(),
            RAW_ORE_CHANCE,
            veinDensity(COPPER_MIN_Y, COPPER_MAX_Y, y, sharedToggle, sharedBaseMask, true),
            sharedRichness,
            veinGap
        );

        OreVeinRule ironRule = new OreVeinRule(
            Blocks.IRON_ORE.defaultBlockState(),
            Blocks.RAW_IRON_BLOCK.defaultBlockState(),
            Blocks.TUFF.defaultBlockState(),
            RAW_ORE_CHANCE,
            veinDensity(IRON_MIN_Y, IRON_MAX_Y, y, sharedToggle, sharedBaseMask, false),
            sharedRichness,
            veinGap
        );

        return List.of(copperRule, ironRule);
    }

    /**
     * Gates a vein to its own Y band, the shared base mask and the toggle threshold.
     */
    private static DensityFunction veinDensity(
        int minY,
        int maxY,
        DensityFunction y,
        DensityFunction sharedToggle,
        DensityFunction sharedBaseMask,
        boolean copper
    ) {
        DensityFunction noVein = DensityFunctions.constant(-1f);
        // Distance to the nearer band edge, e.g. 5 at Y 155 in the iron band.
        DensityFunction edgeRoundoff = DensityFunctions.min(
            DensityFunctions.constant(maxY).sub(y),
            y.sub(minY)
        );
        // Lowers innerGate by up to 0.2 at the band edges and by nothing from 20 blocks in, so the
        // toggle must reach about 0.6 at an edge.
        DensityFunction rounded = DensityFunctions.clampedMap(edgeRoundoff, 0F, 20F, -0.2F, 0F);
        // Negating for iron means copper needs toggle ≥ 0.4 and iron toggle ≤ -0.4, so one toggle
        // value never passes both.
        DensityFunction densityModulator = copper ? sharedToggle : sharedToggle.negate();
        DensityFunction innerGate = densityModulator.sub(0.4F).add(rounded);

        return DensityFunctions.rangeChoice(y, minY, maxY,
            DensityFunctions.rangeChoice(sharedBaseMask, 0F, 1E6F,
                DensityFunctions.rangeChoice(innerGate, 0F, 1E6F,
                    DensityFunctions.constant(0.7F),
                    noVein
                ),
                noVein
            ),
            noVein
        );
    }
}
