/*
 * Owns the worlds of one server: their saved WorldsData, the handles of the loaded ones, the
 * groups service, the temporary-world bookkeeping and the single import slot. Loading a world
 * builds its level through the provider named in its data, puts it into the server's level map
 * and fires the level load event; deleting one moves its players out, unloads it and deletes its
 * dimension folder.
 */
package dev.bellaren.mc.worlds.manager;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.core.registries.WorldsRegistries;
import dev.bellaren.mc.worlds.manager.group.WorldGroups;
import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;
import dev.bellaren.mc.worlds.mixin.MinecraftServerAccessor;
import dev.bellaren.mc.worlds.server.level.CustomServerLevel;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Util;
import net.minecraft.world.entity.ai.village.VillageSiege;
import net.minecraft.world.entity.npc.CatSpawner;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.levelgen.PatrolSpawner;
import net.minecraft.world.level.levelgen.PhantomSpawner;

import org.apache.commons.io.FileUtils;
import org.jspecify.annotations.Nullable;

/**
 * The worlds of one server.
 */
public class WorldsManager {
    private final MinecraftServer server;
    private final WorldsData worldsData;
    private final TemporaryStorage temporaryStorage;
    private final WorldGroups groups;
    /** The loaded worlds of this mod. */
    private final Map<Identifier, WorldHandle> loaded = new ConcurrentHashMap<>();
    /** The running import's description and phase, null while no import runs. */
    private @Nullable String currentImport;
    private @Nullable String importPhase;

    public WorldsManager(MinecraftServer server) {
        this.server = server;
        this.worldsData = server.getDataStorage().computeIfAbsent(WorldsData.TYPE);
        this.temporaryStorage = new TemporaryStorage(server);
        this.groups = new WorldGroups(server, this);
    }

    public WorldsData getWorldsData() {
        return worldsData;
    }

    public WorldGroups getGroups() {
        return groups;
    }

    public TemporaryStorage getTemporaryStorage() {
        return temporaryStorage;
    }

    /** The ids of every registered world, loaded or not. */
    public Set<Identifier> allWorldIds() {
        return Set.copyOf(worldsData.ids());
    }

    /** The handle of a loaded world, or null when it is not loaded. */
    public @Nullable WorldHandle getWorld(Identifier id) {
        return loaded.get(id);
    }

    /**
     * Loads the world {@code id}, registering {@code data} when the id has none yet; an already
     * loaded world is returned as it is.
     *
     * @return null when the world cannot be loaded because its level provider is not registered
     */
    public @Nullable WorldHandle loadOrCreateWorld(Identifier id, WorldsLevelData data) {
        var handle = loaded.get(id);
        if (handle != null) {
            return handle;
        }
        if (worldsData.getLevelData(id) == null) {
            worldsData.addLevelData(id, data);
        }
        ServerLevelProvider<?> provider = WorldsRegistries.LEVEL_PROVIDER_REGISTRY.getValue(data.getProvider());
        if (provider == null) {
            McWorldMod.LOGGER.error("World {} cannot be loaded: level provider {} is not registered", id,
                    data.getProvider().identifier());
            return null;
        }
        var key = ResourceKey.create(Registries.DIMENSION, id);
        var stem = data.getLevelStem() != null ? data.getLevelStem() : provider.createLevelStem(server, key, data.getSeed());
        var accessor = (MinecraftServerAccessor) server;
        CustomServerLevel level = provider.create(server, Util.backgroundExecutor(), accessor.getStorageSource(), data,
                key, stem, spawners(data));
        handle = new WorldHandle(id, level);
        loaded.put(id, handle);
        accessor.getLevels().put(key, level);
        ServerLevelEvents.LOAD.invoker().onLevelLoad(server, level);
        return handle;
    }

    /** The vanilla overworld spawners for worlds that want them. */
    private static List<CustomSpawner> spawners(WorldsLevelData data) {
        return data.getGeneratorData().customSpawners()
                ? List.of(new PhantomSpawner(), new PatrolSpawner(), new CatSpawner(), new VillageSiege())
                : List.of();
    }

    /** Unregisters a world that could not be loaded; its files stay. */
    public void forgetUnreadable(Identifier id) {
        if (!loaded.containsKey(id)) {
            worldsData.removeLevelData(id);
        }
    }

    /**
     * Deletes a world: unregisters it, takes it out of its group, moves its players out, unloads
     * it and deletes its folder.
     *
     * @return false if the world is unknown
     */
    public boolean deleteWorld(Identifier id) {
        var data = worldsData.removeLevelData(id);
        var handle = loaded.get(id);
        if (data == null && handle == null) {
            return false;
        }
        if (handle != null) {
            // Refused as a destination from now on, and refreshed as a leaving world.
            handle.getServerLevel().setDeleteOnClose(true);
        }
        groups.leave(id);
        if (handle != null) {
            unload(handle);
        }
        temporaryStorage.forget(id);
        var folder = ((MinecraftServerAccessor) server).getStorageSource()
                .getDimensionPath(ResourceKey.create(Registries.DIMENSION, id));
        try {
            FileUtils.deleteDirectory(folder.toFile());
        } catch (IOException e) {
            McWorldMod.LOGGER.warn("Could not delete {}", folder, e);
        }
        McWorldMod.LOGGER.info("Deleted world {}", id);
        return true;
    }

    /** Moves the level's players out, then takes it out of the server and closes it. */
    private void unload(WorldHandle handle) {
        var level = handle.getServerLevel();
        for (var player : List.copyOf(level.players())) {
            // Players of a temporary group go home; everyone else goes to the server's spawn.
            if (!groups.transitions().evacuate(player, level)) {
                player.teleport(WorldSpawns.transition(server.overworld(), player));
            }
        }
        loaded.remove(handle.getId());
        ((MinecraftServerAccessor) server).getLevels().remove(level.dimension());
        ServerLevelEvents.UNLOAD.invoker().onLevelUnload(server, level);
        try {
            level.close();
        } catch (IOException e) {
            McWorldMod.LOGGER.warn("Could not close world {}", handle.getId(), e);
        }
    }

    /** Loads every registered world that is not lazy; failures are logged and skipped. */
    public void loadStartupWorlds() {
        // Leftovers of temporary worlds, for example after a crash, are removed first.
        clearTemporary();
        for (var id : allWorldIds()) {
            var data = worldsData.getLevelData(id);
            if (data == null || data.isLazy()) {
                continue;
            }
            try {
                if (loadOrCreateWorld(id, data) == null) {
                    McWorldMod.LOGGER.warn("World {} was not loaded on startup", id);
                }
            } catch (RuntimeException e) {
                McWorldMod.LOGGER.error("Error loading world {} on startup", id, e);
            }
        }
    }

    /** Deletes every temporary world and group and drops their bookkeeping. */
    public void clearTemporary() {
        allWorldIds().stream().filter(TemporaryIds::isTemporary).forEach(this::deleteWorld);
        groups.sweepTemporary();
        groups.removeTemporary();
        temporaryStorage.clear();
    }

    /** Takes the import slot for {@code description}; false while another import holds it. */
    public synchronized boolean tryBeginImport(String description) {
        if (currentImport != null) {
            return false;
        }
        currentImport = description;
        importPhase = null;
        return true;
    }

    /** The running import, with its phase once it has one. */
    public synchronized Optional<String> currentImport() {
        if (currentImport == null) {
            return Optional.empty();
        }
        return Optional.of(importPhase != null ? currentImport + " (" + importPhase + ")" : currentImport);
    }

    public synchronized void setImportPhase(String phase) {
        importPhase = phase;
    }

    /** Releases the import slot. */
    public synchronized void endImport() {
        currentImport = null;
        importPhase = null;
    }
}
