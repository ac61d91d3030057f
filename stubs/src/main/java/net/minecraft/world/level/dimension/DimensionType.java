// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.dimension;

/** The kind of a dimension (sky, ceiling, height); values are registered and compared by key. */
public final class DimensionType {
    /** A height far below the lowest block of any level. */
    public static final int WAY_BELOW_MIN_Y = -32768;

    private final boolean hasSkyLight;

    /** A dimension with a sky. */
    public DimensionType() {
        this(true);
    }

    public DimensionType(boolean hasSkyLight) {
        this.hasSkyLight = hasSkyLight;
    }

    public boolean hasSkyLight() {
        return hasSkyLight;
    }
}
