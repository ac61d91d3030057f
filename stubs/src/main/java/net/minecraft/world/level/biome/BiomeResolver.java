// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** Gives the biome at a position in quarter-block coordinates. */
public interface BiomeResolver {
    Holder<Biome> getNoiseBiome(int x, int y, int z);
}
