// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.biome;

/** Where a generator's biomes come from; the game's biome placement is not rebuilt. */
public abstract class BiomeSource {
}
