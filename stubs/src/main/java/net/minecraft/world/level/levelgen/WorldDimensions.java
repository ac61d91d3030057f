// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

/** The dimensions of a world, by key. */
public record WorldDimensions(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
}
