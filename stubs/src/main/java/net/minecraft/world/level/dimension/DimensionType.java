// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.dimension;

/** The kind of a dimension (sky, ceiling, height); values are registered and compared by key. */
public final class DimensionType {
}
