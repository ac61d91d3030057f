// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.pathfinder;

/** The kind of movement a path is computed for. */
public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
