// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

/** A level's seeded noise state; the game's noise sampling is not rebuilt, so it carries nothing. */
public final class RandomState {
}
