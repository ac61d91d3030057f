// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.presets;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

/** A world type a new world can be made from: its dimensions, read through an accessor mixin. */
public class WorldPreset {
    private final Map<ResourceKey<LevelStem>, LevelStem> dimensions;

    public WorldPreset(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
        this.dimensions = dimensions;
    }
}
