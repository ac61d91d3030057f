// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.material;

/** The game's fluids. */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty");
    public static final Fluid WATER = new Fluid("water");
    public static final Fluid LAVA = new Fluid("lava");

    private Fluids() {
    }
}
