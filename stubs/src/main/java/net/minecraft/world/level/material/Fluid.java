// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.material;

/** A kind of fluid (none, water, lava), named by its id path. */
public final class Fluid {
    private final String name;
    private final FluidState defaultFluidState;

    Fluid(String name) {
        this.name = name;
        this.defaultFluidState = new FluidState(this);
    }

    /** The full (source) state of this fluid. */
    public FluidState defaultFluidState() {
        return defaultFluidState;
    }

    @Override
    public String toString() {
        return "Fluid{" + name + "}";
    }
}
