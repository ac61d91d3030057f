/*
 * Gives mod code the level stems a world preset holds, keyed by their stem key.
 */
package dev.bellaren.mc.worlds.mixin;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads a preset's dimensions.
 */
@Mixin(WorldPreset.class)
public interface WorldPresetAccessor {

    @Accessor("dimensions")
    Map<ResourceKey<LevelStem>, LevelStem> getDimensions();
}
