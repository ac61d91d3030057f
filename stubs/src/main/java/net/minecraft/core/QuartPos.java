// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core;

/** Quarter positions: the 4-block cells biomes are sampled at. */
public final class QuartPos {
    private QuartPos() {
    }

    /** The quarter cell holding block coordinate {@code block}. */
    public static int fromBlock(int block) {
        return block >> 2;
    }
}
