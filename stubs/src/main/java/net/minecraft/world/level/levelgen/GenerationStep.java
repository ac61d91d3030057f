// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

/** The steps of world generation. */
public final class GenerationStep {
    private GenerationStep() {
    }

    /** The decoration steps features are placed in, in order. */
    public enum Decoration {
        UNDERGROUND_ORES,
        UNDERGROUND_DECORATION
    }
}
