// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.material;

/** The fluid in a block: its type (the stand-in does not track levels or flowing). */
public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() {
        return type;
    }

    @Override
    public String toString() {
        return "FluidState{" + type + "}";
    }
}
