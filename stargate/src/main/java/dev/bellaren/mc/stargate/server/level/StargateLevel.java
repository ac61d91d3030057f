/*
 * A server level that owns one StargatePortalForcer built against itself and hands it out through
 * a getter, while passing every constructor argument unchanged to CustomServerLevel.
 */
package dev.bellaren.mc.stargate.server.level;

import dev.bellaren.mc.stargate.world.level.portal.StargatePortalForcer;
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

public class StargateLevel extends CustomServerLevel {

    /**
     * Field initializers run only after the super constructor returns, so this is still null for
     * any code reached from the superclass constructor.
     */
    private final StargatePortalForcer portalForcer = new StargatePortalForcer(this);

    public StargateLevel(MinecraftServer minecraftServer, Executor executor, LevelStorageSource.LevelStorageAccess levelStorageAccess, WorldsLevelData serverLevelData, ResourceKey<Level> resourceKey, LevelStem levelStem, List<CustomSpawner> customSpawners) {
        super(minecraftServer, executor, levelStorageAccess, serverLevelData, resourceKey, levelStem, customSpawners);
    }

    /**
     * Returns the same instance on every call for this level.
     */
    public StargatePortalForcer getStargatePortalForcer() {
        return portalForcer;
    }
}
