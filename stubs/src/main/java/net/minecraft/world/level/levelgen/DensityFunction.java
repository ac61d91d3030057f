// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

/** A function of position giving a density; see {@link DensityFunctions}. */
public interface DensityFunction {
    double compute(FunctionContext context);

    /** The block position a function is computed at. */
    interface FunctionContext {
        int blockX();

        int blockY();

        int blockZ();
    }

    /** One block position. */
    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }
}
