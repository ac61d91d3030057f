/*
 * Holds one group's state in memory: a main world per kind, members in join order, an optional set
 * spawn, a frozen flag, and a provider id together with the instance it built. Public mutators
 * first check that the owner still maps this id to this object. They then hand off to WorldGroups,
 * which calls back into the package-private add, remove and setMain. The static codec writes every
 * field to NBT; when reading, it rebuilds the group and asks the saved provider for a new instance
 * from the saved data.
 */
package dev.bellaren.mc.worlds.manager.group;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.WorldsException;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.SequencedSet;
import java.util.concurrent.CompletableFuture;

import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelData;

import org.jspecify.annotations.Nullable;

/**
 * A group that worlds can join: its main worlds, its members, its spawnpoint,
 * its frozen state, its game rules and its optional instance built by a
 * provider.
 */
public final class WorldGroup {

    /**
     * This is the owner used for the server, dirty marking, liveness checks and every membership
     * change that spans groups.
     */
    private final WorldGroups groups;

    private final Identifier id;
    /**
     * There is at most one main per kind because EnumMap keys are unique. remove drops a world
     * from here when it leaves.
     */
    private final Map<WorldKind, Identifier> mains = new EnumMap<>(WorldKind.class);
    /**
     * LinkedHashSet keeps join order, which spawnOf uses to pick the oldest member as a fallback.
     * Adding a world that is already a member keeps its old position.
     */
    private final SequencedSet<Identifier> members = new LinkedHashSet<>();
    /**
     * This only holds a spawn in a member world: setSpawn rejects outsiders, and remove clears it
     * when that world leaves.
     */
    private LevelData.@Nullable RespawnData spawn;
    /**
     * Because the field is volatile, a write by setFrozen is visible to readers on other threads
     * without locking.
     */
    private volatile boolean frozen;
    /**
     * The id is saved with the group so load can find the same provider again. attach sets it
     * together with instance.
     */
    private @Nullable Identifier provider;
    private @Nullable GroupInstance instance;

    WorldGroup(WorldGroups groups, Identifier id) {
        this.groups = groups;
        this.id = id;
    }

    /**
     * Used by create for new groups and by load for saved ones; nothing else in this class sets
     * provider or instance.
     */
    void attach(Identifier provider, GroupInstance instance) {
        this.provider = provider;
        this.instance = instance;
    }

    /**
     * Builds the instance through the provider that built it before, handing
     * it its saved data. A missing or failing provider just loses its
     * instance.
     */
    private void load(Identifier provider, @Nullable Dynamic<?> saved) {
        // The provider is looked up in the static registry, so it must be registered before the
        // group data is decoded.
        var factory = WorldGroups.provider(provider);
        if (factory == null) {
            McWorldMod.LOGGER.warn("Group {} has no instance: provider {} is not registered", id, provider);
            return;
        }
        // Only RuntimeExceptions are caught. On any failure provider and instance stay null, so
        // the next save writes neither a provider id nor data for this group, and the old saved
        // data is lost.
        try {
            attach(provider, factory.create(this, saved));
        } catch (RuntimeException e) {
            McWorldMod.LOGGER.error("Group {} has no instance: provider {} failed to load it", id, provider, e);
        }
    }

    public Identifier id() {
        return id;
    }

    public MinecraftServer server() {
        return groups.server();
    }

    public @Nullable GroupInstance instance() {
        return instance;
    }

    /**
     * Whether this group was removed from its owner.
     */
    public boolean isDeleted() {
        // Identity comparison: after delete() and a later create() under the same id, this old
        // object still reports deleted, because the owner now maps the id to the new object.
        return groups.get(id) != this;
    }

    /**
     * The world this group uses for a logical type, or {@code null} when it
     * has none assigned.
     */
    public @Nullable Identifier main(WorldKind kind) {
        return mains.get(kind);
    }

    @Nullable Identifier setMain(WorldKind kind, Identifier world) {
        // This returns the previous holder of the slot, which is the same world when it rejoins as
        // main.
        return mains.put(kind, world);
    }

    /**
     * Whether the given world is this group's main for some dimension.
     */
    public boolean isMain(Identifier world) {
        // Searches the values, so a world counts whatever kind it is main for.
        return mains.containsValue(world);
    }

    public SequencedSet<Identifier> members() {
        // This is a read-only view over the live set: callers see later joins and leaves but
        // cannot change membership.
        return Collections.unmodifiableSequencedSet(members);
    }

    public boolean contains(Identifier world) {
        return members.contains(world);
    }

    boolean add(Identifier world) {
        return members.add(world);
    }

    /**
     * Removes a member; mains and spawn do not outlive their world.
     */
    boolean remove(Identifier world) {
        // Removing through values() drops every kind entry that points at the world and leaves
        // that kind without a main.
        mains.values().remove(world);
        if (spawn != null && spawn.dimension().identifier().equals(world)) {
            spawn = null;
        }
        // Returns false when the world was not a member; mains and spawn are cleaned up either
        // way.
        return members.remove(world);
    }

    /**
     * Adds a world to this group and refreshes its level spawn, so the
     * group's spawnpoint is in effect the moment it becomes a member.
     */
    public Join join(Identifier world, boolean asMain) {
        // The checks run in order: live group, a world of the manager's own, the temporary rule,
        // then main eligibility. Each failure throws a WorldsException before anything changes.
        requireLive();
        groups.requireGroupable(world);
        if (!WorldGroups.accepts(id, world)) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.group.join.exception.not_temporary", world, id);
        }
        // Only a world whose WorldKind reports isMain can be forced into a main slot.
        if (asMain && !WorldKind.of(server(), world).isMain()) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.group.join.exception.other", world);
        }
        // The owner moves the world out of its previous group, assigns the main slot if needed,
        // and refreshes the world and both groups' spawns.
        return groups.join(this, world, asMain);
    }

    public void leave(Identifier world) {
        requireLive();
        if (!contains(world)) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.group.leave.exception.not_member", world, id);
        }
        // The owner finds the group again by world; since contains just passed, that is this
        // group.
        groups.leave(world);
    }

    public Spawn spawn() {
        // The owner resolves this at call time through its fallback chain, so the result follows
        // later changes to mains, members and the world spawn without being stored.
        return groups.spawnOf(id);
    }

    LevelData.@Nullable RespawnData spawnData() {
        return spawn;
    }

    public void setSpawn(LevelData.@Nullable RespawnData spawn) {
        requireLive();
        // A null spawn clears the set one and is always allowed. A non-null spawn must lie in a
        // world that is currently a member.
        if (spawn != null && !contains(spawn.dimension().identifier())) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.group.spawn.exception.outside", id);
        }
        this.spawn = spawn;
        // The owner marks the data dirty and refreshes the spawn of each loaded member level.
        groups.spawnChanged(id);
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        requireLive();
        this.frozen = frozen;
        // This only marks the owner's data dirty, so the flag is written on the next save; nothing
        // else is notified here.
        markDirty();
    }

    void markDirty() {
        groups.markDirty();
    }

    /**
     * Returns a player to this group through the server's group transitions.
     */
    public CompletableFuture<Boolean> returnTo(ServerPlayer player) {
        requireLive();
        return groups.transitions().returnTo(this, player);
    }

    /**
     * The group's own game rules.
     */
    public GameRules rules() {
        requireLive();
        // Each call returns a new LayeredGameRules over the same stored rule map for this id.
        return groups.gameRules(id);
    }

    /**
     * Removes this group; its instance gets told through
     * {@link GroupInstance#removed}.
     */
    public void delete() {
        requireLive();
        // Unmapping, member refresh, rule and profile cleanup, and the instance's removed() call
        // all happen in the owner's delete.
        groups.delete(this);
    }

    private void requireLive() {
        // Throws the same error as a lookup of a missing id, so a stale reference fails like an
        // unknown group.
        if (isDeleted()) {
            throw WorldGroups.unknownGroup(id);
        }
    }

    /**
     * What joining a group changed about the world itself.
     *
     * @param main          whether the world is now this group's main of its
     *                      dimension
     * @param replacedMain  the world it replaced as the group's main of its
     *                      kind, if any
     */
    public record Join(Identifier group, WorldKind kind, boolean main, @Nullable Identifier previousGroup,
                       @Nullable Identifier replacedMain) {
    }

    /**
     * Where a group's respawn point comes from.
     */
    public enum SpawnSource {
        /**
         * The group set its own.
         */
        SET,

        /**
         * The own spawn point of the group's overworld main.
         */
        MAIN_OVERWORLD,

        /**
         * The own spawn point of the group's oldest member.
         */
        FIRST_MEMBER,

        /**
         * Nothing is set up at all; the server's spawn.
         */
        SERVER;

        /**
         * Lower-casing with Locale.ROOT keeps the key independent of the default locale; for
         * example, MAIN_OVERWORLD gives main_overworld.
         */
        private final String key = name().toLowerCase(Locale.ROOT);

        public String key() {
            return key;
        }
    }

    /**
     * Where players of a group land, and what it came from.
     */
    public record Spawn(LevelData.RespawnData spawn, SpawnSource source) {
    }

    static final String KEY = "dev.bellaren.mc.worlds.command.group.";

    /**
     * Reads and writes a group of the given owner and id. A saved provider
     * rebuilds the group's instance from the saved data.
     */
    static Codec<WorldGroup> codec(WorldGroups groups, Identifier id) {
        // These are NBT ops that know the server's registries. They are built once per codec,
        // passed to instance.save so registry values can be written, and they back the Dynamic
        // stored as data.
        var ops = groups.server().registryAccess().createSerializationContext(NbtOps.INSTANCE);
        return RecordCodecBuilder.create(builder -> builder.group(
                Codec.unboundedMap(WorldKind.CODEC, Identifier.CODEC).optionalFieldOf("mains", Map.of())
                        .forGetter(group -> group.mains),
                Identifier.CODEC.listOf().optionalFieldOf("members", List.of())
                        .forGetter(group -> List.copyOf(group.members)),
                LevelData.RespawnData.CODEC.optionalFieldOf("spawn")
                        .forGetter(group -> Optional.ofNullable(group.spawn)),
                Codec.BOOL.optionalFieldOf("frozen", false)
                        .forGetter(group -> group.frozen),
                Identifier.CODEC.optionalFieldOf("provider")
                        .forGetter(group -> Optional.ofNullable(group.provider)),
                Codec.PASSTHROUGH.optionalFieldOf("data")
                        .forGetter(group -> Optional.ofNullable(group.instance)
                                .map(instance -> new Dynamic<>(ops, instance.save(ops))))
        ).apply(builder, (mains, members, spawn, frozen, provider, data) -> {
            var group = new WorldGroup(groups, id);
            group.mains.putAll(mains);
            group.members.addAll(members);
            group.spawn = spawn.orElse(null);
            group.frozen = frozen;
            // The instance is rebuilt last, so the provider sees mains, members, spawn and frozen
            // already restored. Its saved data is null when none was written, the same as for a
            // new group.
            provider.ifPresent(key -> group.load(key, data.orElse(null)));
            return group;
        }));
    }
}
