// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world;

/** The hand a player uses something with. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
