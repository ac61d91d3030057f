// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

/** A biome being asked whether a modification applies to it. */
public interface BiomeSelectionContext {
    /** Whether this biome can generate in the dimension {@code dimension}. */
    boolean canGenerateIn(ResourceKey<LevelStem> dimension);
}
