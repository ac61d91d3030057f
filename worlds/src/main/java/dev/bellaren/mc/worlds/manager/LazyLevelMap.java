/*
 * Wraps the server's level map so that a lookup for a missing dimension key loads the world from
 * the registered level data kept by the WorldsManager. All other map operations go straight to the
 * wrapped map through delegate. The static loaded accessor gives a read-only view of the same
 * backing map, so callers see worlds as they are loaded but cannot change the map.
 */
package dev.bellaren.mc.worlds.manager;

import com.google.common.collect.ForwardingMap;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;
import dev.bellaren.mc.worlds.mixin.MinecraftServerAccessor;

import java.util.Collections;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/// A level map whose [Map#get] loads a registered world on demand.
///
/// Only [Map#get] is lazy; iteration, size and `containsKey` see only the worlds that are
/// already loaded.
public final class LazyLevelMap extends ForwardingMap<ResourceKey<Level>, ServerLevel> {

    /**
     * Used only to find the WorldsManager when a lookup misses the loaded map.
     */
    private final MinecraftServer server;
    private final Map<ResourceKey<Level>, ServerLevel> loaded;
    // read-only view of the loaded levels
    private final Map<ResourceKey<Level>, ServerLevel> view;

    /// Wraps an existing level map, keeping its contents and backing [Map#get] with on-demand loading.
    public LazyLevelMap(MinecraftServer server, Map<ResourceKey<Level>, ServerLevel> loaded) {
        this.server = server;
        this.loaded = loaded;
        // unmodifiableMap is a live view, so later additions to loaded show through it.
        this.view = Collections.unmodifiableMap(loaded);
    }

    /// The levels currently loaded on the server, read-only when the server's map is a `LazyLevelMap`.
    public static Map<ResourceKey<Level>, ServerLevel> loaded(MinecraftServer server) {
        Map<ResourceKey<Level>, ServerLevel> levels = ((MinecraftServerAccessor) server).getLevels();
        // If the server's map was never wrapped, the raw map is returned and stays writable.
        return levels instanceof LazyLevelMap lazy ? lazy.view : levels;
    }

    @Override
    protected Map<ResourceKey<Level>, ServerLevel> delegate() {
        return this.loaded;
    }

    @Override
    public @Nullable ServerLevel get(@Nullable Object key) {
        // hot path: an already-loaded world is a plain map hit, no manager lookup
        ServerLevel level = this.loaded.get(key);
        // Only ResourceKey keys trigger loading; any other key, or a hit, returns whatever loaded
        // gave.
        if (level == null && key instanceof ResourceKey<?> dimension) {
            WorldsManager manager = McWorldMod.getManager(this.server).orElse(null);
            if (manager == null) {
                return null;
            }

            // A dimension with no registered level data returns null, so get never creates a world
            // that was not registered.
            WorldsLevelData levelData = manager.getWorldsData().getLevelData(dimension.identifier());
            if (levelData == null) {
                return null;
            }

            WorldHandle handle = manager.loadOrCreateWorld(dimension.identifier(), levelData);
            return handle != null ? handle.getServerLevel() : null;
        }

        return level;
    }
}
