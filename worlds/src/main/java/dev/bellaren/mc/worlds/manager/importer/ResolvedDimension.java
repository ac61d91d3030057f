package dev.bellaren.mc.worlds.manager.importer;

import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;

/**
 * One dimension decoded from the source: its source id, its new key, the decoded stem, its
 * settings, and whatever the decode warned about.
 */
public record ResolvedDimension(Identifier sourceDim, ResourceKey<Level> newKey, LevelStem stem,
                                WorldsLevelData data, List<Component> warnings) {
}
