/*
 * Builds the server level of a world, registered in WorldsRegistries.LEVEL_PROVIDER_REGISTRY and
 * named by the provider key in a world's WorldGeneratorData. A world stored without a level stem
 * gets it from its provider each time it loads.
 */
package dev.bellaren.mc.worlds.manager;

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
 * Creates the level of a world.
 *
 * @param <T> the level type
 */
public interface ServerLevelProvider<T extends CustomServerLevel> {

    /**
     * The stem of a world whose data holds none, made from its seed. Defaults to the normal
     * preset's overworld.
     */
    default LevelStem createLevelStem(MinecraftServer server, ResourceKey<Level> levelKey, long seed) {
        return WorldsCreator.levelStem(server, null, null);
    }

    /** Builds the level; the manager puts it into the server's level map afterwards. */
    T create(MinecraftServer server, Executor executor, LevelStorageSource.LevelStorageAccess levelStorageAccess,
             WorldsLevelData levelData, ResourceKey<Level> dimension, LevelStem levelStem,
             List<CustomSpawner> customSpawners);
}
