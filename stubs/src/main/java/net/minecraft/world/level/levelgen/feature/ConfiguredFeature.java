// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.feature;

/** A feature with its settings; the host keeps the game's own by id only, as no feature is placed. */
public final class ConfiguredFeature {
}
