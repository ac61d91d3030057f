// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.placement;

/** A feature with the rules of where it is placed; only named by key here, world generation is not rebuilt. */
public final class PlacedFeature {
}
