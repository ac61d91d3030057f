// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world;

/** The outcome of using an item or a block. */
public enum InteractionResult {
    /** Used, with the arm swing. */
    SUCCESS,
    /** Used, without the arm swing. */
    CONSUME,
    /** Not used here; the next handler may try. */
    PASS,
    /** Not used with the held item; try using the block with an empty hand. */
    TRY_WITH_EMPTY_HAND
}
