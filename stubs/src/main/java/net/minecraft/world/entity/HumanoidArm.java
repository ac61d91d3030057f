// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

/** A player's main hand. */
public enum HumanoidArm {
    LEFT,
    RIGHT
}
