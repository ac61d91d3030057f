// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunction;

/** Underground water and lava: its settings and what decides the fluid at a position. */
public interface Aquifer {
    /** The fluid a position gets. */
    interface FluidPicker {
        FluidStatus computeFluid(int x, int y, int z);
    }

    /** A fluid and the level up to which it fills: positions below the level get it. */
    record FluidStatus(int fluidLevel, BlockState fluidType) {
    }

    /** The density functions aquifers are shaped by. */
    record Config(
            DensityFunction barrierNoise,
            DensityFunction fluidLevelFloodednessNoise,
            DensityFunction fluidLevelSpreadNoise,
            DensityFunction lavaNoise,
            DensityFunction exclusion,
            DensityFunction preliminarySurfaceLevel
    ) {
    }
}
