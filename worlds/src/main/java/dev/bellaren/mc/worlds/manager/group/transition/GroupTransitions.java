/*
 * Moves players between world groups and swaps the group profile they carry. Cross-group teleports
 * collect in the pending map through queue, afterSwitch, verify, resync and returnHome. Parked
 * respawns collect in respawning. Each drain empties both maps and hands every move to
 * GroupSwitch, which reconfigures the session or rebuilds the player. The same drain then deletes
 * the profiles of scheduled groups that no player still uses. The leaving set links returnHome to
 * respawn, so a player who dies while queued still heads home. Login placement, profile saving,
 * and the stats and advancements file choices go through the same GroupProfiles store.
 */
package dev.bellaren.mc.worlds.manager.group.transition;

import dev.bellaren.mc.worlds.McWorld;
import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.abstractions.TeleportTransitionAbstraction;
import dev.bellaren.mc.worlds.manager.TemporaryIds;
import dev.bellaren.mc.worlds.manager.WorldsCreator;
import dev.bellaren.mc.worlds.manager.WorldsException;
import dev.bellaren.mc.worlds.manager.group.WorldGroup;
import dev.bellaren.mc.worlds.manager.group.WorldGroups;
import dev.bellaren.mc.worlds.mixin.groups.PlayerListAccessor;
import dev.bellaren.mc.worlds.mixin.groups.ServerPlayerAccessor;
import dev.bellaren.mc.worlds.server.level.CustomServerLevel;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.impl.attachment.AttachmentTargetImpl;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Moves players between world groups, swapping their group profiles on the way.
 *
 * <p>Cross-group teleports are queued by {@link #queue} and performed by {@link #drain};
 * respawns into another group go through {@link #respawn}.
 */
public final class GroupTransitions {
    private final MinecraftServer server;
    private final WorldGroups groups;
    private final GroupProfiles profiles;
    private final GroupSwitch switcher;
    /** The cross-group teleports queued until their next drain; one per player. */
    private final Map<ServerPlayer, TeleportTransition> pending = new ConcurrentHashMap<>();

    /** The call paths already reported, so a recurring one warns once. */
    private final Set<String> reportedPaths = ConcurrentHashMap.newKeySet();

    /** The deleted groups whose profiles wait for the last player to leave. */
    private final Set<Identifier> deletedGroups = ConcurrentHashMap.newKeySet();

    /** The players of a temporary group who are to be sent home. */
    private final Set<UUID> leaving = ConcurrentHashMap.newKeySet();

    /** The respawns waiting for their next drain. */
    private final Map<ServerPlayer, Respawn> respawning = new ConcurrentHashMap<>();

    public GroupTransitions(MinecraftServer server, WorldGroups groups) {
        this.server = server;
        this.groups = groups;
        // The profile store is created here and handed to the switcher, so switches and the
        // methods below read and write the same profiles.
        this.profiles = new GroupProfiles(server, groups);
        this.switcher = new GroupSwitch(profiles);
    }

    /**
     * Registers the join and disconnect handlers: a joining player gets the group marker
     * when missing and finishes its switch, a disconnecting one abandons it.
     */
    public static void bootstrap() {
        ServerPlayerEvents.JOIN.register(player -> {
            // A first join has no marker yet, so it is tagged with the group of the level the
            // player spawned in.
            if (GroupProfiles.markerOf(player) == null) {
                player.setAttached(GroupProfiles.MARKER, WorldGroups.groupOrDefault(player.level()));
            }

            // Servers without world groups give null here, and the join then does nothing more.
            GroupTransitions transitions = of(player.level().getServer());
            if (transitions != null) {
                transitions.switcher.finish(player);
            }
        });

        // Disconnects in both the play and configuration phases drop any switch in progress; the
        // configuration listener only has its owner's id, hence abandon takes a UUID.
        ServerPlayConnectionEvents.DISCONNECT.register((listener, server) ->
            abandon(server, listener.player.getUUID()));

        ServerConfigurationConnectionEvents.DISCONNECT.register((listener, server) ->
            abandon(server, listener.getOwner().id()));
    }

    private static void abandon(MinecraftServer server, UUID uuid) {
        GroupTransitions transitions = of(server);
        if (transitions != null) {
            transitions.switcher.abandon(uuid);
        }
    }

    public static boolean isSwitching(ServerPlayer player) {
        return isSwitching(player.level().getServer(), player.getUUID());
    }

    /** True while the player's session is in a group switch. */
    public static boolean isSwitching(MinecraftServer server, UUID uuid) {
        GroupTransitions transitions = GroupTransitions.of(server);
        return transitions != null && transitions.switcher.isSwitching(uuid);
    }

    /** The transitions of the server, or {@code null} when it has no world groups. */
    public static @Nullable GroupTransitions of(MinecraftServer server) {
        // Returns null when the server has no WorldGroups, and every static helper here treats
        // that as nothing to do.
        WorldGroups groups = WorldGroups.of(server);

        return groups != null ? groups.transitions() : null;
    }

    public static Identifier groupOf(ServerPlayer player) {
        return GroupProfiles.groupOf(player);
    }

    private static boolean needsSwitch(ServerPlayer player, ServerLevel level) {
        // A level outside any group counts as the default group. A player marked with group X who
        // enters such a level needs a switch; one already in the default group does not.
        return !groupOf(player).equals(WorldGroups.groupOrDefault(level));
    }

    /**
     * Queues the teleport by recording its destination.
     *
     * @return whether the teleport crosses groups and is handled here
     */
    public boolean queue(ServerPlayer player, TeleportTransition transition) {
        // False tells the caller to teleport normally, either because the player is gone or
        // because the target shares their group.
        if (player.isRemoved() || !needsSwitch(player, transition.newLevel())) {
            return false;
        }

        /* The teleport of a dead player is dropped, the respawn moves them. */
        if (player.isDeadOrDying()) {
            McWorldMod.LOGGER.info("{} is dead, the teleport to {} in another group is dropped until the respawn",
                player.getPlainTextName(), transition.newLevel().dimension().identifier());
            // True stops the caller's own teleport even though nothing is queued, leaving the move
            // to respawn.
            return true;
        }

        // A later teleport in the same drain window replaces an earlier one, so only the last
        // destination is kept.
        pending.put(player, transition);

        return true;
    }

    /**
     * Chains behavior onto a queued transition.
     *
     * @return whether a queued teleport was there to chain onto
     */
    public boolean afterSwitch(ServerPlayer player, TeleportTransition.PostTeleportTransition action) {
        // Only works between a queue and the next drain, because drain clears the map.
        TeleportTransition transition = pending.get(player);
        if (transition == null) {
            return false;
        }

        // Repeated calls nest, so the actions run in the order they were chained, after the
        // transition's own action.
        pending.put(player, then(transition, action));

        return true;
    }

    private static TeleportTransition then(TeleportTransition transition,
                                           TeleportTransition.PostTeleportTransition action) {
        // Copies every field unchanged and only composes the post-teleport action, with the
        // original running first.
        return new TeleportTransition(transition.newLevel(), transition.position(),
            transition.deltaMovement(), transition.yRot(), transition.xRot(),
            transition.missingRespawnBlock(), transition.asPassenger(), transition.relatives(),
            transition.postTeleportTransition().then(action));
    }

    /**
     * Drops a queued entry into a temporary group and sends a player of a temporary group
     * home, or, when the player is dead, marks them for {@link #respawn} to head home.
     *
     * @return whether the player is queued to leave, or gets moved
     */
    public boolean returnHome(ServerPlayer player) {
        TeleportTransition queued = pending.get(player);
        // Entering means the queued destination belongs to a temporary group; that entry is
        // dropped whether or not the player is in a temporary group now.
        boolean entering = queued != null && TemporaryIds.isTemporary(WorldGroups.groupOrDefault(queued.newLevel()));

        if (entering) {
            pending.remove(player);
        }

        if (!TemporaryIds.isTemporary(groupOf(player))) {
            // Outside a temporary group there is nothing to leave, so the result only reports
            // whether a queued entry was dropped.
            return entering;
        }

        if (player.isDeadOrDying()) {
            // A dead player cannot teleport, so respawn later reads this mark and picks the home
            // transition.
            leaving.add(player.getUUID());

            return true;
        }

        // A null teleport result counts as not sent.
        boolean sent = player.teleport(homeTransition(player)) != null;

        // If the home teleport itself ended up queued, the player is marked. Should they die
        // before the drain, the drain skips them and respawn still sends them home; otherwise the
        // drain clears the mark.
        if (pending.containsKey(player)) {
            leaving.add(player.getUUID());
        }

        return sent;
    }

    /**
     * Sends a player of a temporary group home when the group is closed or its spawn level
     * is the one stopping.
     *
     * @return whether the player is on its way out of the group
     */
    public boolean evacuate(ServerPlayer player, ServerLevel stopping) {
        // A queued teleport already takes the player elsewhere, so the player counts as leaving
        // without a second teleport.
        if (pending.containsKey(player)) {
            /* A queued teleport moves the player already. */
            return true;
        }

        Identifier group = groupOf(player);

        // Non-temporary groups are never evacuated. A temporary group empties when it is closed,
        // or when the level stopping is the dimension of its spawn.
        boolean goHome = TemporaryIds.isTemporary(group)
            && (isClosed(group) || groups.spawnOf(group).spawn().dimension().equals(stopping.dimension()));

        if (goHome) {
            player.teleport(homeTransition(player));
        }

        return goHome;
    }

    /** Whether the group no longer exists or has no members. */
    private boolean isClosed(Identifier group) {
        WorldGroup target = groups.get(group);

        // A group missing from the registry counts as closed, the same as one with no members.
        return target == null || target.members().isEmpty();
    }

    /**
     * The return out of a group: the player's valid saved home, or the server's respawn
     * point when there is none.
     */
    private TeleportTransition homeTransition(ServerPlayer player) {
        // Both the record and a valid home must exist; otherwise home is empty and the fallback
        // below is used.
        Optional<CompoundTag> home = profiles.record(player.getUUID())
            .flatMap(profiles::validHome);

        /* A home in a world that is unloading is not a home. */
        ServerLevel level = home.map(GroupProfiles::dimensionOf).map(this::liveLevel).orElse(null);
        ServerPlayer.SavedPosition saved = home.map(GroupProfiles::positionOf)
            .orElse(ServerPlayer.SavedPosition.EMPTY);

        // The saved position also needs coordinates, not just a live dimension.
        if (level != null && !saved.position().isEmpty()) {
            return at(level, saved);
        }

        // Fallback: near the server's respawn point in its respawn dimension.
        return TeleportTransitionAbstraction.spawnNear(player,
            server.findRespawnDimension(), server.getRespawnData(), TeleportTransition.DO_NOTHING);
    }

    /** The transition to a saved spot, in a live level. */
    private static TeleportTransition at(ServerLevel level, ServerPlayer.SavedPosition saved) {
        // The saved rotation's x is used as yaw and y as pitch, defaulting to zero. Both callers
        // pass only saved positions whose position is present, so orElseThrow below finds one.
        Vec2 rotation = saved.rotation().orElse(Vec2.ZERO);

        return new TeleportTransition(level, saved.position().orElseThrow(), Vec3.ZERO,
            rotation.x, rotation.y, TeleportTransition.DO_NOTHING);
    }

    /**
     * Sends the player into the target group, to their saved position there, or to the
     * group's respawn when no valid one is saved, once the destination level is ready.
     *
     * @param group  the group the player will be in
     * @param player the player to move
     * @return whether the teleport was sent
     */
    public CompletableFuture<Boolean> returnTo(WorldGroup group, ServerPlayer player) {
        // A saved position is kept only if it has coordinates and its dimension belongs to the
        // target group; a position left in a world removed from the group is ignored.
        Optional<ServerPlayer.SavedPosition> saved = profiles.load(group.id(), player.nameAndId())
            .map(GroupProfiles::positionOf)
            .filter(position -> position.position().isPresent() && position.dimension()
                .filter(key -> group.contains(key.identifier()))
                .isPresent());

        // Without a usable saved position the destination is the dimension of the group's spawn.
        ResourceKey<Level> dimension = saved.flatMap(ServerPlayer.SavedPosition::dimension)
            .orElseGet(() -> group.spawn().spawn().dimension());

        // Only loaded custom levels can be waited on; anything else fails the future with a
        // translatable WorldsException.
        if (!(server.getLevel(dimension) instanceof CustomServerLevel level)) {
            return CompletableFuture.failedFuture(new WorldsException(
                WorldsCreator.NOT_LOADED, dimension.identifier()));
        }

        // Runs once the level is ready, which may be later than this call, so the player's state
        // is checked again inside.
        return level.whenReady().thenApply(ready -> {
            /* The connection's current player, which may have replaced the one passed in. */
            ServerPlayer current = player.connection.getPlayer();

            if (current.hasDisconnected() || current.isDeadOrDying()) {
                return false;
            }

            // Already in the group means no teleport and a false result, so a second returnTo does
            // not move the player again.
            if (group.id().equals(groupOf(current))) {
                return false;
            }

            // Uses the saved spot when one passed the filter, otherwise the respawn in the
            // now-ready level.
            return current.teleport(saved
                .map(position -> at(ready, position))
                .orElseGet(() -> TeleportTransitionAbstraction.spawnAtRespawn(current, ready,
                    TeleportTransition.DO_NOTHING))) != null;
        });
    }

    /** The level of the dimension, or {@code null} when it is missing or deleted on close. */
    private @Nullable ServerLevel liveLevel(ResourceKey<Level> dimension) {
        ServerLevel level = server.getLevel(dimension);

        // Levels deleted on close are treated as missing, so positions in them never count as a
        // destination.
        return level instanceof CustomServerLevel custom && custom.isDeleteOnClose() ? null : level;
    }

    /**
     * Queues a switch for a player that reached a level while carrying the profile of
     * another group.
     */
    public void verify(ServerPlayer player, ServerLevel level) {
        if (!needsSwitch(player, level)) {
            return;
        }

        /* Each distinct call path is reported once. */
        Throwable path = new Throwable("entry path");
        StackTraceElement[] frames = path.getStackTrace();
        // Index 4 is the frame four calls above verify. When the stack is shallower, the key is
        // empty and all such paths share one report.
        String location = frames.length > 4 ? frames[4].toString() : "";

        // Set add returns false for a known path, so only the first entry from each path is
        // logged.
        if (reportedPaths.add(location)) {
            McWorldMod.LOGGER.warn("{} entered {} with the profile of group {} outside a group switch; switching",
                player.getPlainTextName(), level.dimension().identifier(), groupOf(player), path);
        }

        requeue(player, level);
    }

    /** Queues a switch at their position for every player of the level that is in another group. */
    public void resync(ServerLevel level) {
        // Iterates a snapshot of the level's players.
        for (ServerPlayer player : List.copyOf(level.players())) {
            if (needsSwitch(player, level)) {
                requeue(player, level);
            }
        }
    }

    private void requeue(ServerPlayer player, ServerLevel level) {
        /* putIfAbsent: an already queued teleport is kept. */
        pending.putIfAbsent(player, new TeleportTransition(level, player.position(), Vec3.ZERO,
            player.getYRot(), player.getXRot(), TeleportTransition.DO_NOTHING));
    }

    /** Schedules the group's profiles for deletion once no player is in the group. */
    public void scheduleProfileDeletion(Identifier group) {
        // The deletion itself waits for a drain in which no player still carries the group's
        // marker.
        deletedGroups.add(group);
    }

    /** Deletes the profiles of the temporary groups. */
    public void deleteTemporaryProfiles() {
        profiles.deleteTemporaryGroups();
    }

    /** True while the group's profiles wait for their deletion. */
    public boolean isDeleting(Identifier group) {
        return deletedGroups.contains(group);
    }

    /** Clears the group profile state after a completed deletion. */
    public void clearProfiles(Identifier group) {
        profiles.deleteGroup(group);
    }

    /** Moves the players queued to switch their worlds. */
    public void drain() {
        // Cheap exit when the drain has no work; leaving is not checked because only returnHome,
        // respawn and the loop below touch it.
        if (pending.isEmpty() && respawning.isEmpty() && deletedGroups.isEmpty()) {
            return;
        }

        // Snapshot then clear, so teleports queued while this batch runs wait for the next drain.
        List<Map.Entry<ServerPlayer, TeleportTransition>> batch = List.copyOf(pending.entrySet());
        pending.clear();

        for (Map.Entry<ServerPlayer, TeleportTransition> entry : batch) {
            // The dead check uses the queued entity before it is swapped for the connection's
            // current player.
            if (entry.getKey().isDeadOrDying()) {
                /* Killed while queued: the teleport is dropped, the respawn moves them. */
                continue;
            }

            /* The connection's current player, which may have replaced the queued one. */
            ServerPlayer player = entry.getKey().connection.getPlayer();
            // The queued move is being handled now, so the leaving mark set by returnHome is no
            // longer needed.
            leaving.remove(player.getUUID());

            // The target level may refuse the player; the entry is then dropped, not retried.
            if (player.isRemoved() || !CustomServerLevel.admits(entry.getValue().newLevel(), player)) {
                /* Removed meanwhile or not admitted to the target level. */
                continue;
            }

            // The player may have reached the target group by another path since queueing.
            if (!needsSwitch(player, entry.getValue().newLevel())) {
                /* Already in the group of the target level: a plain teleport. */
                player.teleport(entry.getValue());

                continue;
            }

            // Captured before the switch, because afterwards the player object or its level may
            // differ.
            ServerLevel oldLevel = player.level();

            /* The dimension change triggers fire against the level the player left. */
            TeleportTransition transition = then(entry.getValue(), arrived -> {
                // Triggers only fire when the arrival level differs from the one left.
                if (arrived.level() != oldLevel) {
                    ((ServerPlayerAccessor) arrived).mcworlds$triggerDimensionChangeTriggers(oldLevel);
                }
            });

            // Settling comes before either switch path.
            GroupSwitch.settle(player);

            // A reconfigurable session keeps the same player; otherwise the player is rebuilt with
            // the removal reason of a dimension change.
            if (switcher.canReconfigure(player)) {
                switcher.reconfigure(player, player, transition);
            } else {
                switcher.run(player, player, transition, Entity.RemovalReason.CHANGED_DIMENSION);
            }
        }

        List<Map.Entry<ServerPlayer, Respawn>> respawns = List.copyOf(respawning.entrySet());
        respawning.clear();

        for (Map.Entry<ServerPlayer, Respawn> entry : respawns) {
            ServerPlayer player = entry.getKey();

            // Entries that can no longer reconfigure are dropped, since the map was already
            // cleared.
            if (!switcher.canReconfigure(player)) {
                continue;
            }

            TeleportTransition info = entry.getValue().info();

            GroupSwitch.settle(player);
            // keepAll stores the leaving profile from the live player, otherwise from a copy
            // holding only death-kept state.
            switcher.reconfigure(player, entry.getValue().keepAll() ? player : deathState(player, info), info);
        }

        // Iterates a copy because deleteUnusedProfiles removes entries from the set.
        for (Identifier group : List.copyOf(deletedGroups)) {
            deleteUnusedProfiles(group);
        }
    }

    /** Deletes the profiles of the group once the last of its players has left. */
    private void deleteUnusedProfiles(Identifier group) {
        // A group is in use while any online player's marker equals it.
        boolean inUse = server.getPlayerList().getPlayers().stream()
            .anyMatch(player -> group.equals(GroupProfiles.markerOf(player)));

        if (!inUse) {
            deletedGroups.remove(group);
            profiles.deleteGroup(group);
            // Listeners hear of the deletion only after the profiles are gone.
            McWorld.GROUP_DELETED.invoker().groupDeleted(server, group);
        }
    }

    /**
     * The respawn of a player whose respawn point lies in another group, parked for the
     * next drain when the session can be reconfigured.
     *
     * @return the respawned player, the parked one, or {@code null} when no switch is needed
     */
    public @Nullable ServerPlayer respawn(ServerPlayer player, boolean keepAll, Entity.RemovalReason reason) {
        Identifier group = groupOf(player);

        // The leaving mark is removed first, on every respawn, even when the group turns out not
        // to be temporary.
        boolean goHome = (leaving.remove(player.getUUID()) || isClosed(group))
            && TemporaryIds.isTemporary(group);
        TeleportTransition info = goHome
            ? homeTransition(player)
            : player.findRespawnPositionAndUseSpawnBlock(false, TeleportTransition.DO_NOTHING);

        // Null lets the caller respawn the player normally within their group.
        if (!needsSwitch(player, info.newLevel())) {
            return null;
        }

        // Reconfigurable sessions are parked and the same player object is returned; the drain
        // does the move.
        if (switcher.canReconfigure(player)) {
            respawning.put(player, new Respawn(info, keepAll));

            return player;
        }

        GroupSwitch.settle(player);

        // Otherwise the switch runs now with the caller's removal reason, returning the player it
        // produces.
        return switcher.run(player, keepAll ? player : deathState(player, info), info, reason);
    }

    /** A copy of the dead player with the state a respawn keeps, the leaving profile is stored from it. */
    private ServerPlayer deathState(ServerPlayer player, TeleportTransition info) {
        ServerPlayer deathState = new ServerPlayer(server, player.level(),
            player.getGameProfile(), player.clientInformation());
        // The copy shares the dead player's connection.
        deathState.connection = player.connection;
        // The false flag restores only what a respawn without keepAll keeps.
        deathState.restoreFrom(player, false);
        AttachmentTargetImpl.transfer(player, deathState, true);
        // The copy stands at the death position and rotation.
        deathState.snapTo(player.position(), player.getYRot(), player.getXRot());

        // When the respawn block is missing, the copy keeps no respawn position.
        if (!info.missingRespawnBlock()) {
            deathState.copyRespawnPosition(player);
        }

        player.entityTags().forEach(deathState::addTag);
        player.getPostEffects().forEach(deathState::addPostEffect);

        return deathState;
    }

    /**
     * Stores the player's record, and their profile into their group unless it is the
     * default one.
     *
     * @return whether the profile was stored into the group
     */
    public boolean save(ServerPlayer player) {
        Identifier group = groupOf(player);
        boolean inDefault = WorldGroups.isDefault(group);

        // With the default group and no groups left, the record is removed and nothing is written.
        if (inDefault && groups.all().isEmpty()) {
            /* With no groups left no record is kept. */
            profiles.deleteRecord(player.getUUID());

            return false;
        }

        CompoundTag tag = profiles.tagOf(player);

        // The record is written in every other case, and in the default group nothing else is.
        profiles.writeRecord(player, group, tag);

        if (inDefault) {
            return false;
        }

        // The group profile gets the same tag as the record.
        profiles.write(group, player.getUUID(), tag);

        return true;
    }

    /** Loads the stats of a player in a non-default group from that group's file. */
    public void prepareStats(Player player) {
        Map<UUID, ServerStatsCounter> stats = ((PlayerListAccessor) server.getPlayerList()).mcworlds$stats();
        Identifier group = WorldGroups.groupOrDefault(player.level());

        // An existing counter is kept, and default-group players are left to the server's own
        // stats file.
        if (!stats.containsKey(player.getUUID()) && !WorldGroups.isDefault(group)) {
            // The counter is created from the group's stats file for this player.
            stats.put(player.getUUID(), new ServerStatsCounter(server, profiles.statsFile(group, player.getUUID())));
        }
    }

    /** The advancements file of the player's group, the vanilla one in the default group. */
    public Path advancementsFile(ServerPlayer player, Path vanillaFile) {
        Identifier group = WorldGroups.groupOrDefault(player.level());

        // The group is taken from the player's level, not from their marker.
        return WorldGroups.isDefault(group) ? vanillaFile : profiles.advancementsFile(group, player.getUUID());
    }

    /**
     * Resolves the profile a player logs in with, tolerating dimensions that are no
     * longer there.
     *
     * @return the profile to place the player with
     */
    public Optional<CompoundTag> resolveLogin(NameAndId nameAndId, Optional<CompoundTag> live) {
        // The record is preferred over the live tag when deciding where the player logged out.
        Optional<CompoundTag> record = profiles.record(profiles.storageId(nameAndId));
        Optional<CompoundTag> where = record.or(() -> live);
        ResourceKey<Level> savedDimension = where.map(GroupProfiles::dimensionOf).orElse(null);
        // A logout in a missing or delete-on-close level yields null here.
        ServerLevel level = savedDimension != null ? liveLevel(savedDimension) : null;

        if (level == null) {
            /* The saved position died with its world, the home is the next best thing to keep. */
            Optional<CompoundTag> home = record.flatMap(profiles::validHome);
            ServerLevel homeLevel = home.map(GroupProfiles::dimensionOf).map(this::liveLevel).orElse(null);

            if (homeLevel != null) {
                McWorldMod.LOGGER.info("{} logged out in missing dimension {}, joining their home in {}",
                    nameAndId.name(), savedDimension, homeLevel.dimension().identifier());

                // The profile comes from the home level's group, taking the home's position; with
                // no saved profile an empty tag is used.
                Optional<CompoundTag> homeProfile = profiles.load(WorldGroups.groupOrDefault(homeLevel), nameAndId);

                return Optional.of(GroupProfiles.withPosition(
                    homeProfile.orElseGet(CompoundTag::new), home.orElseThrow()));
            }
        }

        // With no live saved level, the group is the one of the server's respawn dimension.
        Identifier target = WorldGroups.groupOrDefault(level != null ? level : server.findRespawnDimension());
        Optional<CompoundTag> profile = profiles.load(target, nameAndId);

        if (level == null) {
            if (savedDimension != null) {
                McWorldMod.LOGGER.info("{} logged out in missing dimension {}, joining {} at the server spawn",
                    nameAndId.name(), savedDimension.identifier(), target);
            }

            /* Without a position the player joins at the server spawn. */
            profile.ifPresent(GroupProfiles::stripPosition);

            return profile;
        }

        Identifier saved = record.map(GroupProfiles::groupOf).orElse(null);

        // Only logs a level that moved to another group; the placement still follows the level's
        // current group.
        if (saved != null && !saved.equals(target)) {
            McWorldMod.LOGGER.info("{} logged out in group {}, {} is now in {}",
                nameAndId.name(), saved, savedDimension.identifier(), target);
        }

        // A live level implies savedDimension came from where, so where is present here.
        return Optional.of(GroupProfiles.withPosition(profile.orElseGet(CompoundTag::new), where.orElseThrow()));
    }

    /**
     * A respawn parked by {@link #respawn} until the drain.
     *
     * @param info the respawn the player is moved to
     * @param keepAll whether the player keeps everything; otherwise the leaving profile is
     *     stored from a death state
     */
    private record Respawn(TeleportTransition info, boolean keepAll) {}
}
