/*
 * Wraps another aquifer fluid picker and samples an end-islands density function at each queried
 * position. Where that density falls below a threshold, it reports an air-only status; everywhere
 * else it defers to the wrapped picker.
 */
package dev.bellaren.mc.stargate.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;

/**
 * Suppresses fluid in void areas outside the end-island density mask.
 */
public class IslandAwareFluidPicker implements Aquifer.FluidPicker {
    /**
     * Air with a fluid level far below the minimum world height, so no fluid fills a position that
     * gets this status.
     */
    private static final Aquifer.FluidStatus VOID_STATUS =
        new Aquifer.FluidStatus(DimensionType.WAY_BELOW_MIN_Y, Blocks.AIR.defaultBlockState());

    /** Island density below which a position counts as void. */
    private static final double VOID_THRESHOLD = 0.15;

    private final Aquifer.FluidPicker delegate;
    private final DensityFunction islandMask;

    public IslandAwareFluidPicker(Aquifer.FluidPicker delegate) {
        this.delegate = delegate;
        this.islandMask = DensityFunctions.endIslands(0L);
    }

    @Override
    public Aquifer.FluidStatus computeFluid(int x, int y, int z) {
        double islandDensity = islandMask.compute(new DensityFunction.SinglePointContext(x, y, z));
        // For example, a density of 0.1 yields the void status, while a density of 0.2 is passed
        // on to the delegate.
        if (islandDensity < VOID_THRESHOLD) {
            return VOID_STATUS;
        }
        return delegate.computeFluid(x, y, z);
    }
}
