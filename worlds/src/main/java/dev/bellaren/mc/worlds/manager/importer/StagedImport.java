package dev.bellaren.mc.worlds.manager.importer;

import com.mojang.serialization.Dynamic;

import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.SavedDataStorage;

/**
 * What the stage phase produced: the level storage session, the level tag, and the root saved data.
 */
public record StagedImport(LevelStorageSource.LevelStorageAccess access, Dynamic<?> levelTag, SavedDataStorage rootData) {
}
