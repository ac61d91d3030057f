// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

/** Which parts of a teleport are offsets from the current pose rather than absolute values. */
public enum Relative {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT
}
