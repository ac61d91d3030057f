// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.biome;

/** A biome; values are registered, looked up by id and grouped in tags. */
public final class Biome {
}
