/*
 * The level provider of plain worlds: it builds a CustomServerLevel as it is.
 */
package dev.bellaren.mc.worlds.manager;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.core.registries.WorldsRegistries;
import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;
import dev.bellaren.mc.worlds.server.level.CustomServerLevel;

import java.util.List;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.LevelStorageSource;

/**
 * Registered under DEFAULT by WorldsRegistries.bootstrap(), and WorldGeneratorData falls back to
 * that key when stored data names no provider. It keeps the interface's default createLevelStem
 * for worlds stored without a stem.
 */
public class DefaultServerLevelProvider implements ServerLevelProvider<CustomServerLevel> {
    /** Key of the default provider. */
    public static final ResourceKey<ServerLevelProvider<?>> DEFAULT =
            ResourceKey.create(WorldsRegistries.LEVEL_PROVIDER, McWorldMod.id("default"));

    /**
     * WorldsManager.loadOrCreateWorld calls this after resolving the stem and spawners. The
     * manager, not this method, then puts the level into the server's level map and fires the load
     * event.
     */
    @Override
    public CustomServerLevel create(MinecraftServer server, Executor executor, LevelStorageSource.LevelStorageAccess levelStorageAccess,
                                    WorldsLevelData levelData, ResourceKey<Level> dimension, LevelStem levelStem,
                                    List<CustomSpawner> customSpawners) {
        // Every argument is passed through unchanged. The manager only calls this for an id that
        // is not already loaded.
        return new CustomServerLevel(server, executor, levelStorageAccess, levelData, dimension, levelStem, customSpawners);
    }
}
