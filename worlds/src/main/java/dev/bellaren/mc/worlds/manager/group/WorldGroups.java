/*
 * Manages every group of one server, stored in a saved data object taken from the server's data
 * storage, together with a static registry of instance providers keyed by id. WorldGroup's public
 * methods validate and then call join, leave, delete and spawnChanged here. Those methods update
 * memberships, mark the data dirty, and refresh the affected loaded levels and their group spawns.
 * Spawns resolve through a fallback chain from the group's set spawn down to the server's. Game
 * rules live in per-group saved maps, or in memory for temporary groups, and GroupTransitions is
 * handed this owner for moving players between groups.
 */
package dev.bellaren.mc.worlds.manager.group;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.LazyLevelMap;
import dev.bellaren.mc.worlds.manager.TemporaryIds;
import dev.bellaren.mc.worlds.manager.WorldsException;
import dev.bellaren.mc.worlds.manager.WorldsManager;
import dev.bellaren.mc.worlds.manager.group.transition.GroupTransitions;
import dev.bellaren.mc.worlds.mixin.MinecraftServerAccessor;
import dev.bellaren.mc.worlds.server.level.CustomServerLevel;
import dev.bellaren.mc.worlds.server.level.LayeredGameRules;
import dev.bellaren.mc.worlds.server.level.PerWorldGameRules;

import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SequencedCollection;
import java.util.TreeSet;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.FileUtil;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRuleMap;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;

import org.jspecify.annotations.Nullable;

/**
 * All groups of one server: their members, spawnpoints, game rules and the
 * reconciliation of players between them; a group's behaviour runs through
 * the {@link GroupInstance} built by its provider.
 * <p>
 * A world that joined no group counts as part of {@link #DEFAULT}.
 */
public final class WorldGroups {

    /**
     * The built-in group of every world that joined no other.
     */
    public static final Identifier DEFAULT = Identifier.withDefaultNamespace("default");

    /**
     * Because this is static, a provider registered once serves every WorldGroups instance.
     * Entries are only added, never removed.
     */
    private static final Map<Identifier, GroupProvider> PROVIDERS = new HashMap<>();

    private final MinecraftServer server;
    private final WorldsManager manager;
    private final WorldGroupsData data;
    /**
     * Caches the saved data type per group id, so lookup in rules and cleanup in deleteRules use
     * the same type object and file id.
     */
    private final Map<Identifier, SavedDataType<GameRuleMap>> ruleTypes = new HashMap<>();
    /**
     * Rules of temporary groups live only in this map and never go through the server's data
     * storage.
     */
    private final Map<Identifier, GameRuleMap> temporaryRules = new HashMap<>();
    private final GroupTransitions transitions;

    public WorldGroups(MinecraftServer server, WorldsManager manager) {
        this.server = server;
        this.manager = manager;
        // Loads the saved group data or creates it; the type receives this owner.
        this.data = server.getDataStorage().computeIfAbsent(WorldGroupsData.type(this));
        this.transitions = new GroupTransitions(server, this);
    }

    public MinecraftServer server() {
        return server;
    }

    /**
     * How this server reconciles players between the instances of their
     * groups.
     */
    public GroupTransitions transitions() {
        return transitions;
    }

    public static @Nullable WorldGroups of(MinecraftServer server) {
        // Returns null when McWorldMod has no manager for this server.
        return McWorldMod.getManager(server).map(WorldsManager::getGroups).orElse(null);
    }

    /**
     * Registers a group provider under an id. Groups saved with that id
     * rebuild their instance through it when they are loaded.
     *
     * @throws IllegalStateException when the id was already taken
     */
    public static void registerProvider(Identifier id, GroupProvider provider) {
        // putIfAbsent returns the existing provider on a clash, so the first registration wins and
        // the map is unchanged when this throws.
        if (PROVIDERS.putIfAbsent(id, provider) != null) {
            throw new IllegalStateException("Group provider " + id + " is already registered");
        }
    }

    public static @Nullable GroupProvider provider(Identifier id) {
        return PROVIDERS.get(id);
    }

    public static boolean isDefault(Identifier group) {
        return DEFAULT.equals(group);
    }

    /**
     * The group a level belongs to, or {@code null} when it is not a worlds'
     * level or belongs to no group.
     */
    public static @Nullable Identifier groupOf(Level level) {
        // Only a CustomServerLevel carries a group id; any other Level gives null here.
        return level instanceof CustomServerLevel custom ? custom.getGroupId() : null;
    }

    /**
     * The group a level belongs to, with worlds outside of every group inside
     * the built-in one.
     */
    public static Identifier groupOrDefault(Level level) {
        return Objects.requireNonNullElse(groupOf(level), DEFAULT);
    }

    /**
     * The group a world belongs to, with worlds outside of every group inside
     * the built-in one.
     */
    public Identifier groupOrDefault(Identifier world) {
        // Unlike the static overload, this finds the group by id in the saved data, so it also
        // works for worlds that are not loaded.
        return Objects.requireNonNullElse(groupOf(world), DEFAULT);
    }

    /**
     * Every group on this server.
     */
    public Map<Identifier, WorldGroup> all() {
        return data.groups();
    }

    public @Nullable WorldGroup get(Identifier group) {
        return data.get(group);
    }

    /**
     * The group the given world belongs to, or {@code null} if it belongs to
     * none.
     */
    public @Nullable Identifier groupOf(Identifier world) {
        // Linear scan over all groups; it returns the first group in map iteration order whose
        // members contain the world.
        for (var entry : data.groups().entrySet()) {
            if (entry.getValue().contains(world)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Whether two worlds share a group, with worlds outside of every group
     * sharing the built-in one.
     */
    public static boolean sameGroup(Level level, Level other) {
        return groupOrDefault(level).equals(groupOrDefault(other));
    }

    /**
     * Broadcasts a system message to the players who are part of the given
     * world's group.
     */
    public static void broadcastSystemMessage(PlayerList players, Level level, Component message, boolean overlay) {
        // The function returns null for players in another group, and PlayerList skips players for
        // whom it returns null.
        players.broadcastSystemMessage(message, player -> sameGroup(player.level(), level) ? message : null, overlay);
    }

    /**
     * Whether the level and the dimension are part of the same group.
     */
    public boolean sameGroup(Level level, ResourceKey<Level> other) {
        // The other side is looked up by id in the saved data, so the dimension does not need to
        // be loaded.
        return groupOrDefault(level).equals(groupOrDefault(other.identifier()));
    }

    /**
     * The members of the group in the order they joined, or the loose worlds
     * when the group does not exist.
     */
    public SequencedCollection<Identifier> members(Identifier group) {
        var found = data.get(group);
        if (found != null) {
            return found.members();
        }
        // For a missing id, including DEFAULT, which create refuses, this returns every manager
        // world in no group, sorted by the TreeSet. For example, worlds a, b and c with b in group
        // g give [a, c].
        var ids = new TreeSet<>(manager.allWorldIds());
        data.groups().values().forEach(other -> ids.removeAll(other.members()));
        return ids;
    }

    /**
     * Creates a group, optionally tied to an instance provider: the provider
     * builds the group's instance now and again on every load. A group with
     * a temporary id is temporary and is removed again like its worlds.
     */
    public WorldGroup create(Identifier group, @Nullable Identifier provider) {
        // Every check runs before any side effect, so a rejected create leaves temporary storage,
        // profiles and data untouched.
        if (isDefault(group)) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.group.exception.default");
        }
        // Both parts must be valid path segments because the group's rule file is stored under
        // groups/<namespace>/<path>.
        if (!FileUtil.isValidPathSegment(group.getNamespace()) || !FileUtil.isValidPathSegment(group.getPath())) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.group.create.exception.invalid", group);
        }
        // While the transitions still report this id as deleting, it cannot be reused.
        if (transitions.isDeleting(group)) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.group.create.exception.deleting", group);
        }
        var factory = provider != null ? provider(provider) : null;
        if (provider != null && factory == null) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.group.create.exception.unknown_provider", provider);
        }
        if (data.get(group) != null) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.group.create.exception.exists", group);
        }
        // Temporary ids are registered with temporary storage; permanent ones have their
        // transition profiles cleared instead.
        if (TemporaryIds.isTemporary(group)) {
            manager.getTemporaryStorage().putGroup(group);
        } else {
            transitions.clearProfiles(group);
        }
        var created = new WorldGroup(this, group);
        if (factory != null) {
            // The provider gets null saved data, which marks a new group. It runs before the group
            // is stored, so isDeleted is true during the call and any requireLive check inside it
            // throws.
            created.attach(provider, factory.create(created, null));
        }
        data.put(group, created);
        return created;
    }

    /**
     * Looks up an existing group other than the built-in one.
     *
     * @throws WorldsException when there is no such group or the built-in one
     *                         is meant
     */
    public WorldGroup require(Identifier group) {
        if (isDefault(group)) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.group.exception.default");
        }
        var found = data.get(group);
        if (found != null) {
            return found;
        }
        throw unknownGroup(group);
    }

    static WorldsException unknownGroup(Identifier group) {
        return new WorldsException("dev.bellaren.mc.worlds.command.group.exception.unknown_group", group);
    }

    /**
     * Only a world of ours may get grouped; vanilla dimensions are known but
     * may not be members of anything.
     */
    void requireGroupable(Identifier world) {
        // A world with level data in the manager's worlds data is groupable. Otherwise the error
        // tells a known server dimension apart from an unknown id.
        if (manager.getWorldsData().getLevelData(world) != null) {
            return;
        }
        if (server.levelKeys().contains(ResourceKey.create(Registries.DIMENSION, world))) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.group.exception.vanilla");
        }
        throw new WorldsException("dev.bellaren.mc.worlds.command.exception.unknown_world");
    }

    /**
     * Ticks the instance of every live group.
     */
    public void tickInstances() {
        for (var group : data.groups().values()) {
            var instance = group.instance();
            if (instance != null && !group.isDeleted()) {
                instance.tick();
            }
        }
    }

    /**
     * Deletes the temporary transition profiles and makes every temporary
     * world leave its group.
     */
    public void sweepTemporary() {
        transitions.deleteTemporaryProfiles();
        // Members are collected into a list first, because leave removes them from the very sets
        // being streamed.
        data.groups().values().stream()
                .flatMap(group -> group.members().stream())
                .filter(TemporaryIds::isTemporary)
                .toList().forEach(this::leave);
    }

    /**
     * Removes every temporary group and tells its instance.
     */
    public void removeTemporary() {
        // Iterates a copy of the keys because data.remove changes the map. Unlike delete, this
        // leaves members, rules and profiles as they are and only tells the instance.
        for (var id : List.copyOf(data.groups().keySet())) {
            if (TemporaryIds.isTemporary(id)) {
                notifyRemoved(data.remove(id));
            }
        }
    }

    /**
     * Removes a group and the rules saved for it and schedules its profiles
     * for deletion; the members of a temporary group are deleted with it.
     * The group's instance is told about it last.
     */
    void delete(WorldGroup removed) {
        var group = removed.id();
        // The group is unmapped first, so it reports isDeleted and its members no longer find it
        // through groupOf when they are refreshed below.
        data.remove(group);
        if (TemporaryIds.isTemporary(group)) {
            // Members of a temporary group are deleted through the manager while the removed
            // object still lists them.
            removed.members().forEach(manager::deleteWorld);
            manager.getTemporaryStorage().forget(group);
        }
        removed.members().forEach(this::refresh);
        deleteRules(group);
        transitions.scheduleProfileDeletion(group);
        // The instance is told last, after rules and profiles are handled, so it sees a group that
        // is already fully removed.
        notifyRemoved(removed);
    }

    private static void notifyRemoved(@Nullable WorldGroup group) {
        var instance = group != null ? group.instance() : null;
        if (instance != null) {
            instance.removed();
        }
    }

    /**
     * Whether the group may hold the world: temporary groups only hold
     * temporary worlds.
     */
    public static boolean accepts(Identifier group, Identifier world) {
        // A temporary group lets only temporary worlds in, while a regular group accepts any
        // world.
        return !TemporaryIds.isTemporary(group) || TemporaryIds.isTemporary(world);
    }

    /**
     * Adds a world to a checked group. The world leaves whatever group it was
     * in beforehand. Joining as main claims the main slot of the world's kind,
     * bumping whoever held it.
     */
    WorldGroup.Join join(WorldGroup target, Identifier world, boolean asMain) {
        var group = target.id();
        var previous = groupOf(world);
        // The previous group comes from a scan of all groups. Removing the world from it first
        // keeps the world in one group at a time, and its mains and spawn there are cleared.
        if (previous != null && !previous.equals(group)) {
            data.get(previous).remove(world);
        }
        // Rejoining the same group leaves the world where it was in the join order.
        target.add(world);
        var kind = WorldKind.of(server, world);
        Identifier replaced = null;
        // A world of a main kind takes the slot when asked to or when the slot is empty, so the
        // first such world of each kind becomes main without being asked.
        if (kind.isMain() && (asMain || target.main(kind) == null)) {
            replaced = target.setMain(kind, world);
        }
        data.setDirty();
        refresh(world);
        // Both groups are refreshed, because the old group may lose its main or spawn source and
        // the new one may gain one.
        refreshSpawns(previous);
        refreshSpawns(group);
        // main is read back from the group, so a rejoin that does not ask for main still reports
        // true if the world already held a slot. replacedMain is null when setMain returned the
        // world itself.
        return new WorldGroup.Join(group, kind, target.isMain(world), previous,
                world.equals(replaced) ? null : replaced);
    }

    /**
     * Removes a world from whatever group it is in; mains and spawn do not
     * outlive their world.
     *
     * @return the group it was in, or {@code null} when it had none
     */
    public @Nullable Identifier leave(Identifier world) {
        var previous = groupOf(world);
        if (previous != null) {
            data.get(previous).remove(world);
            // Nothing is marked dirty or refreshed when the world was in no group.
            data.setDirty();
            refresh(world);
            refreshSpawns(previous);
        }
        return previous;
    }

    void markDirty() {
        data.setDirty();
    }

    /**
     * Marks the data changed and refreshes the spawn of the group's loaded
     * members.
     */
    void spawnChanged(Identifier group) {
        data.setDirty();
        refreshSpawns(group);
    }

    /**
     * Refreshes the spawns of the world's group, or the world's own loaded level outside a group,
     * for when the world's own spawn changed.
     */
    public void worldSpawnChanged(Identifier world) {
        var group = groupOf(world);
        if (group == null) {
            var handle = manager.getWorld(world);
            if (handle != null) {
                handle.getServerLevel().refreshGroupSpawn();
            }
        }
        refreshSpawns(group);
    }

    /**
     * A null or unknown group is ignored. Only members whose world the manager returns are
     * refreshed, through their server level.
     */
    private void refreshSpawns(@Nullable Identifier group) {
        var target = group != null ? data.get(group) : null;
        if (target == null) {
            return;
        }
        for (var world : target.members()) {
            var handle = manager.getWorld(world);
            if (handle != null) {
                handle.getServerLevel().refreshGroupSpawn();
            }
        }
    }

    /**
     * Where players of a group land.
     */
    public WorldGroup.Spawn spawnOf(Identifier group) {
        var target = data.get(group);
        if (target != null) {
            var set = target.spawnData();
            // A set spawn counts only while its world is still a member; the chain then tries the
            // overworld main's own spawn, then the oldest member's, then the server's. For
            // example, a group with no set spawn, no overworld main and members [a, b] lands at
            // a's spawn.
            if (set != null && target.contains(set.dimension().identifier())) {
                return new WorldGroup.Spawn(set, WorldGroup.SpawnSource.SET);
            }
            var overworld = target.main(WorldKind.OVERWORLD);
            if (overworld != null) {
                return new WorldGroup.Spawn(worldSpawn(overworld), WorldGroup.SpawnSource.MAIN_OVERWORLD);
            }
            var members = target.members();
            if (!members.isEmpty()) {
                return new WorldGroup.Spawn(worldSpawn(members.getFirst()), WorldGroup.SpawnSource.FIRST_MEMBER);
            }
        }
        // Missing groups, including DEFAULT, fall straight through to the server's respawn data.
        return new WorldGroup.Spawn(server.getRespawnData(), WorldGroup.SpawnSource.SERVER);
    }

    /**
     * The world's own spawn point with its dimension set.
     */
    public LevelData.RespawnData worldSpawn(Identifier world) {
        var key = ResourceKey.create(Registries.DIMENSION, world);
        var levelData = manager.getWorldsData().getLevelData(world);
        var spawn = levelData != null ? levelData.getRespawnData() : null;
        // The world's own spawn is used only when it exists, differs from the default respawn
        // data, and names this same dimension. Otherwise the default position in this dimension
        // with zero angles is returned.
        if (spawn != null && !LevelData.RespawnData.DEFAULT.equals(spawn)
                && spawn.dimension().equals(key)) {
            return spawn;
        }
        return LevelData.RespawnData.of(key, LevelData.RespawnData.DEFAULT.pos(), 0f, 0f);
    }

    /**
     * The group whose set spawn lies in the given member world, or
     * {@code null} when there is none.
     */
    public @Nullable Identifier spawnHolder(Identifier world) {
        for (var entry : data.groups().entrySet()) {
            var set = entry.getValue().spawnData();
            // The spawn counts only when its world is still a member, the same rule spawnOf
            // applies.
            if (set != null && set.dimension().identifier().equals(world) && entry.getValue().contains(world)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Where an entity stepping into a portal goes.
     *
     * @param mainKind the kind of the group's main world to go to, or
     *                 {@code null} to go to {@code key}
     * @param key      the destination when no group is involved or no main
     *                 kind is given
     */
    public static @Nullable ServerLevel portalDestination(MinecraftServer server, ServerLevel current, Entity entity,
                                                          @Nullable WorldKind mainKind, ResourceKey<Level> key,
                                                          Function<ResourceKey<Level>, @Nullable ServerLevel> loader) {
        var groups = of(server);
        var group = groups != null ? groupOf(current) : null;
        // Without a manager, or when the current level has no group, the portal keeps its own
        // destination key.
        if (groups == null || group == null) {
            return loader.apply(key);
        }
        var target = key;
        if (mainKind != null) {
            // This looks up the current group's main of the requested kind, so each group's
            // portals lead to its own main world of that kind.
            var main = groups.get(group).main(mainKind);
            if (main == null) {
                if (entity instanceof ServerPlayer player) {
                    player.sendOverlayMessage(Component.translatable("dev.bellaren.mc.worlds.portal.missing",
                            group.toString(), Component.translatable("dev.bellaren.mc.worlds.portal.kind." + mainKind.key())));
                }
                // Returning null cancels the trip; only players are told which main is missing.
                return null;
            }
            target = ResourceKey.create(Registries.DIMENSION, main);
        }
        // Only players may cause a world to load; other entities need it loaded already
        if (entity instanceof ServerPlayer || LazyLevelMap.loaded(server).containsKey(target)) {
            // The loader is applied to the chosen target, so a player can cause a world to load.
            return loader.apply(target);
        }
        return null;
    }

    /**
     * The group's own game rules.
     */
    public LayeredGameRules gameRules(Identifier group) {
        return new LayeredGameRules(server, rules(group), group, true);
    }

    private GameRuleMap rules(Identifier group) {
        if (TemporaryIds.isTemporary(group)) {
            // A temporary group gets an empty in-memory map on first use.
            return temporaryRules.computeIfAbsent(group, id -> GameRuleMap.of());
        }
        return server.getDataStorage().computeIfAbsent(ruleType(group));
    }

    private SavedDataType<GameRuleMap> ruleType(Identifier group) {
        // The id maps to a data path under the mod's namespace; for example, group foo:bar gives
        // groups/foo/bar/game_rules.
        return ruleTypes.computeIfAbsent(group,
                id -> PerWorldGameRules.type(McWorldMod.id("groups/"
                        + id.getNamespace() + "/" + id.getPath() + "/game_rules")));
    }

    /**
     * Forgets a group's rules: clears the saved map without marking it dirty
     * and deletes its file and, when empty, the folder holding it.
     */
    private void deleteRules(Identifier group) {
        if (TemporaryIds.isTemporary(group)) {
            temporaryRules.remove(group);
            return;
        }
        var type = ruleType(group);
        var rules = server.getDataStorage().computeIfAbsent(type);
        // Keys are copied first so the map is not changed while it is being iterated.
        for (var rule : List.copyOf(rules.keySet())) {
            rules.remove(rule);
        }
        // With the dirty flag cleared, the data storage does not write the emptied map back to the
        // file deleted below.
        rules.setDirty(false);
        // Rebuilds the file path from the type id plus .dat inside the world's data folder, for
        // example groups/foo/bar/game_rules.dat.
        var file = type.id().withSuffix(".dat").resolveAgainst(((MinecraftServerAccessor) server).getStorageSource()
                .getLevelPath(LevelResource.DATA));
        try {
            Files.deleteIfExists(file);
            // Only the immediate parent folder is tried, and only when it is empty, so the
            // groups/<namespace> folder stays.
            Files.deleteIfExists(file.getParent());
        } catch (DirectoryNotEmptyException ignored) {
            // The folder still holds other files.
        } catch (IOException e) {
            McWorldMod.LOGGER.warn("Could not delete {}", file, e);
        }
    }

    /**
     * Refreshes a loaded world's group after it moved; a world that gets
     * deleted on close only refreshes its spawn.
     */
    private void refresh(Identifier world) {
        var handle = manager.getWorld(world);
        // Worlds that are not loaded have nothing to refresh.
        if (handle == null) {
            return;
        }
        var level = handle.getServerLevel();
        // A level deleted on close only gets its spawn refreshed. Other levels refresh their group
        // and are then passed to transitions.resync.
        if (level.isDeleteOnClose()) {
            level.refreshGroupSpawn();
            return;
        }
        level.refreshGroup();
        transitions.resync(level);
    }
}
