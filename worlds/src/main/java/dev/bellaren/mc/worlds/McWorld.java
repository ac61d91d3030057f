/*
 * A per-server facade that forwards world creation, import, deletion, startup loading, spawn
 * settings, teleporting and group queries to WorldsManager, its groups service, and static helpers
 * such as WorldsCreator, WorldImporter, WorldSpawns and TemporaryIds. Callers get the instance
 * through of(server), which fails until the mod has registered one for that server. Per-world
 * settings go through the private levelData lookup, which turns a missing entry into a
 * WorldsException with the unknown-world key. Group calls go through service(). The two
 * array-backed events AFTER_SWITCH and GROUP_DELETED are declared here for listeners, but nothing
 * in this class fires them.
 */
package dev.bellaren.mc.worlds;

import dev.bellaren.mc.worlds.manager.LazyLevelMap;
import dev.bellaren.mc.worlds.manager.ServerLevelProvider;
import dev.bellaren.mc.worlds.manager.TemporaryIds;
import dev.bellaren.mc.worlds.manager.WorldHandle;
import dev.bellaren.mc.worlds.manager.WorldSpawns;
import dev.bellaren.mc.worlds.manager.WorldsCreator;
import dev.bellaren.mc.worlds.manager.WorldsException;
import dev.bellaren.mc.worlds.manager.WorldsManager;
import dev.bellaren.mc.worlds.manager.group.GroupProvider;
import dev.bellaren.mc.worlds.manager.group.WorldGroup;
import dev.bellaren.mc.worlds.manager.group.WorldGroups;
import dev.bellaren.mc.worlds.manager.group.transition.GroupTransitions;
import dev.bellaren.mc.worlds.manager.importer.ImportResult;
import dev.bellaren.mc.worlds.manager.importer.WorldImporter;
import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;
import dev.bellaren.mc.worlds.server.level.CustomServerLevel;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;

import org.jspecify.annotations.Nullable;

/**
 * The world API. Instances are per-server and obtained with {@link #of(MinecraftServer)}.
 */
public class McWorld {
    public static final Identifier DEFAULT_GROUP = WorldGroups.DEFAULT;

    /**
     * After a player switched world.
     */
    public static final Event<AfterSwitch> AFTER_SWITCH =
            EventFactory.createArrayBacked(
                    AfterSwitch.class,
                    (oldPlayer, newPlayer, from, to) -> {},
                    listeners -> (oldPlayer, newPlayer, from, to) -> {
                        // The invoker calls every registered listener in registration order with
                        // the same four arguments; with no listeners the empty lambda above stands
                        // in.
                        for (var listener : listeners) listener.afterSwitch(oldPlayer, newPlayer, from, to);
                    });
    public static final Event<GroupDeleted> GROUP_DELETED =
            EventFactory.createArrayBacked(
                    GroupDeleted.class,
                    (server, group) -> {},
                    listeners -> (server, group) -> {
                        // Same fan-out as AFTER_SWITCH: each listener gets the server and the
                        // deleted group id in registration order.
                        for (var listener : listeners) listener.groupDeleted(server, group);
                    });
    /**
     * Message key shared by every unknown-world WorldsException thrown here, from deleteWorld,
     * teleport and levelData.
     */
    private static final String UNKNOWN_WORLD = "dev.bellaren.mc.worlds.command.exception.unknown_world";
    private final MinecraftServer server;
    private final WorldsManager worldsManager;

    /**
     * Package-private, so only code in this package builds instances, and each one owns a fresh
     * WorldsManager for its server.
     */
    McWorld(MinecraftServer server) {
        this.server = server;
        this.worldsManager = new WorldsManager(server);
    }

    /** The {@code McWorld} instance for {@code server}. */
    public static McWorld of(MinecraftServer server) {
        var worlds = McWorldMod.instance(server);
        // McWorldMod.instance returns null before the mod has started for this server, and that
        // case becomes an IllegalStateException instead of handing back null.
        if (worlds == null) throw new IllegalStateException("Worlds has not started on this server yet");
        return worlds;
    }

    /** The manager backing this server's worlds mod. */
    WorldsManager manager() {
        return worldsManager;
    }

    /**
     * Creates a world from a {@link LevelStem}, see {@link #levelStem(ResourceKey, Identifier)}.
     */
    public CompletableFuture<ServerLevel> createWorld(
            Identifier id, LevelStem stem, @Nullable Long seed) {
        // The seed is passed through unchanged, null included, so WorldsCreator alone decides what
        // a missing seed means.
        return WorldsCreator.createWorld(server, id, stem, seed);
    }

    /**
     * Creates a world from a {@link ServerLevelProvider}.
     */
    public CompletableFuture<ServerLevel> createWorld(
            Identifier id, ResourceKey<ServerLevelProvider<?>> provider, @Nullable Long seed) {
        return WorldsCreator.createWorld(server, id, provider, seed);
    }

    /**
     * Completes once {@code level} is ready. Levels that are not custom levels are ready at once.
     */
    public static CompletableFuture<ServerLevel> whenReady(ServerLevel level) {
        // Custom levels expose their own readiness future, and any other ServerLevel gets an
        // already completed future holding the same level, so callers can chain on the result the
        // same way for both.
        return level instanceof CustomServerLevel custom ? custom.whenReady() : CompletableFuture.completedFuture(level);
    }

    /**
     * A level stem for {@code preset}.
     */
    public LevelStem levelStem(@Nullable ResourceKey<WorldPreset> preset, @Nullable Identifier dimension) {
        return WorldsCreator.levelStem(server, preset, dimension);
    }

    /**
     * A level stem for {@code key}.
     */
    public LevelStem levelStem(ResourceKey<LevelStem> key) {
        return WorldsCreator.levelStem(server, key);
    }

    /**
     * Imports a world from {@code source}.
     */
    public CompletableFuture<ImportResult> importWorld(
            Identifier id,
            String source,
            @Nullable Identifier dimension,
            boolean all,
            @Nullable Identifier group) {
        // Delegates with a no-op start callback for callers that do not need the target
        // dimensions.
        return importWorld(id, source, dimension, all, group, targets -> {});
    }

    /**
     * Calls {@link #importWorld(Identifier, String, Identifier, boolean, Identifier)} with a callback
     * that receives the import's target dimensions.
     */
    public CompletableFuture<ImportResult> importWorld(
            Identifier id,
            String source,
            @Nullable Identifier dimension,
            boolean all,
            @Nullable Identifier group,
            Consumer<Collection<Identifier>> started) {
        // The started callback goes to WorldImporter with the other arguments, and that code
        // decides when it runs.
        return WorldImporter.run(server, id, source, dimension, all, group, started);
    }

    /**
     * Registers {@code data} for {@code id} and loads its world, creating it when it is new.
     *
     * @return null when the world could not be loaded
     */
    public @Nullable WorldHandle loadOrCreate(Identifier id, WorldsLevelData data) {
        return WorldsCreator.registerAndLoad(server, id, data);
    }

    /**
     * Deletes a world.
     *
     * @throws WorldsException if world is unknown
     */
    public void deleteWorld(Identifier id) {
        // WorldsManager.deleteWorld returns false for an id it does not know, which becomes the
        // unknown-world exception; true returns normally.
        if (!worldsManager.deleteWorld(id)) throw new WorldsException(UNKNOWN_WORLD);
    }

    /**
     * All world ids known to this mod.
     */
    public Set<Identifier> worlds() {
        return worldsManager.allWorldIds();
    }

    /**
     * Is the world loaded?
     *
     * @param world the world, does not have to be a known world
     */
    public boolean isLoaded(Identifier world) {
        // Checks the loaded-level map for the dimension key built from the id, so an unknown id
        // simply yields false instead of throwing, unlike the settings methods below.
        return LazyLevelMap.loaded(server).containsKey(ResourceKey.create(Registries.DIMENSION, world));
    }

    /**
     * Does the world get loaded on server startup?
     *
     * @throws WorldsException if world is unknown
     */
    public boolean loadsOnStartup(Identifier world) {
        // Startup loading is stored inverted as the lazy flag: lazy true means not loaded at
        // startup, so the result is its negation.
        return !levelData(world).isLazy();
    }

    /**
     * Toggles world to be loaded on startup.
     *
     * @throws WorldsException if world is unknown
     */
    public void setLoadOnStartup(Identifier world, boolean load) {
        // Same inversion when writing: setLoadOnStartup(world, true) stores lazy = false.
        levelData(world).setLazy(!load);
    }

    /**
     * The default world spawn.
     *
     * @throws WorldsException if {@code world} is unknown
     */
    public LevelData.@Nullable RespawnData worldSpawn(Identifier world) {
        // May return null when the data holds no respawn data; an unknown world throws from
        // levelData instead.
        return levelData(world).getRespawnData();
    }

    /**
     * Sets the world's default spawn.
     *
     * @throws WorldsException if {@code world} is unknown or {@code spawn} is outside {@code world}
     */
    public void setWorldSpawn(Identifier world, LevelData.RespawnData spawn) {
        // The lookup runs first, so an unknown world is reported before the spawn's dimension is
        // checked.
        var data = levelData(world);
        // The spawn's dimension must equal the world id; for example, a spawn in
        // minecraft:overworld passed for world example:mine is rejected with the outside key and
        // the world id as argument.
        if (!spawn.dimension().identifier().equals(world))
            throw new WorldsException("dev.bellaren.mc.worlds.command.settings.spawn.exception.outside", world);
        data.setSpawn(spawn);
        // The groups service is told only after the data already holds the new spawn.
        service().worldSpawnChanged(world);
    }

    /**
     * Teleport to the world's spawn.
     *
     * @return true if the player was teleported
     * @throws WorldsException if world is unknown
     */
    public boolean teleport(ServerPlayer player, Identifier world) {
        var level = server.getLevel(ResourceKey.create(Registries.DIMENSION, world));
        // A null result from server.getLevel, for any dimension key it has no level for, becomes
        // the unknown-world exception.
        if (level == null) throw new WorldsException(UNKNOWN_WORLD);
        // only teleport when not already in the world and the level admits the player
        if (player.level() != level && CustomServerLevel.admits(level, player)) {
            // The portal cooldown is set first so that a player who arrives standing in a portal
            // is not sent through it again at once.
            player.setPortalCooldown();
            player.teleport(spawnTransition(level, player));
            return true;
        }
        return false;
    }

    /** To-spawn teleporting. */
    public static TeleportTransition spawnTransition(ServerLevel level, Entity entity) {
        // Static, so callers need no McWorld instance; WorldSpawns builds the destination for this
        // level and entity.
        return WorldSpawns.transition(level, entity);
    }

    /** Creates a group. */
    public WorldGroup createGroup(Identifier group) {
        // A null provider is passed on to the groups service, which chooses what to use in its
        // place.
        return createGroup(group, null);
    }

    /**
     * Creates a group with the given provider.
     */
    public WorldGroup createGroup(Identifier group, @Nullable Identifier provider) {
        return service().create(group, provider);
    }

    /**
     * Finds the {@code world}'s group, or the default group.
     */
    public Identifier groupOf(Identifier world) {
        // This instance overload takes a world id and asks the groups service, while the static
        // groupOf overloads below work from a Level or a player.
        return service().groupOrDefault(world);
    }

    /**
     * Gets the group, null if not found. To get a group of a dimension, see {@link #groupOf(Identifier)}.
     */
    public @Nullable WorldGroup group(Identifier group) {
        return service().get(group);
    }

    /** All known groups. */
    public Map<Identifier, WorldGroup> groups() {
        return service().all();
    }

    /**
     * Add a custom group provider.
     */
    public static void registerGroupProvider(Identifier id, GroupProvider provider) {
        // Static, so a provider can be registered before any server or McWorld instance exists.
        WorldGroups.registerProvider(id, provider);
    }

    /** Generate a temporary id from {@code name}. */
    public static Identifier temporaryId(String name) {
        return TemporaryIds.generate(name);
    }

    /**
     * @see #temporaryId(String)
     */
    public static boolean isTemporary(Identifier id) {
        return TemporaryIds.isTemporary(id);
    }

    /** @return the temporary suffix of {@code id}. */
    public static String temporarySuffix(Identifier id) {
        return TemporaryIds.suffixOf(id);
    }

    /**
     * Return to the "home" of the group the player is in.
     */
    public boolean returnHome(ServerPlayer player) {
        // Returns the boolean from the group transitions service unchanged.
        return service().transitions().returnHome(player);
    }

    /**
     * The group of {@code level}, or the {@link #DEFAULT_GROUP}.
     */
    public static Identifier groupOf(Level level) {
        // Static counterpart of groupOf(Identifier) that takes the level itself.
        return WorldGroups.groupOrDefault(level);
    }

    /** The group of {@code player}. */
    public static Identifier groupOf(ServerPlayer player) {
        return GroupTransitions.groupOf(player);
    }

    /** The groups service. */
    private WorldGroups service() {
        // Fetched from the manager on each call, not cached in a field.
        return worldsManager.getGroups();
    }

    // get a world's data or fail
    private WorldsLevelData levelData(Identifier world) {
        // The data is null for a world the manager does not track, which is turned into the
        // unknown-world exception so callers never see null.
        var data = worldsManager.getWorldsData().getLevelData(world);
        if (data == null) throw new WorldsException(UNKNOWN_WORLD);
        return data;
    }

    @FunctionalInterface
    public interface AfterSwitch {
        /**
         * Receives the player object from before and after the switch, plus the source and target
         * world ids.
         */
        void afterSwitch(
                ServerPlayer oldPlayer, ServerPlayer newPlayer, Identifier from, Identifier to);
    }

    @FunctionalInterface
    public interface GroupDeleted {
        void groupDeleted(MinecraftServer server, Identifier group);
    }
}
