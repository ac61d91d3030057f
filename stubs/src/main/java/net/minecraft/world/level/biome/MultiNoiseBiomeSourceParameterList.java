// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.biome;

/** The climate parameters of a preset's biomes; values are registered and looked up by key. */
public final class MultiNoiseBiomeSourceParameterList {
}
