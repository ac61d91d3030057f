/*
 * Carries a player between groups, using GroupProfiles to save the state being left, stamp the
 * group marker, load the target group's profile and record the arrival. The reconfigure path
 * stores a Switching entry in a concurrent map keyed by uuid, sends the client into
 * reconfiguration and writes the arrival; finish later removes the entry and completes it. The run
 * path builds a new ServerPlayer on the same connection, fills it from the target profile and
 * resends the level and player state. Both paths end in arrived, which fires AFTER_SWITCH and the
 * target's post-transition.
 */
package dev.bellaren.mc.worlds.manager.group.transition;

import dev.bellaren.mc.worlds.McWorld;
import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.TemporaryIds;
import dev.bellaren.mc.worlds.manager.group.WorldGroups;
import dev.bellaren.mc.worlds.mixin.groups.PlayerListAccessor;
import dev.bellaren.mc.worlds.mixin.groups.ServerPlayerAccessor;
import dev.bellaren.mc.worlds.mixin.groups.StatsCounterAccessor;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.RemoteChatSession;
import net.minecraft.network.protocol.game.ClientboundAwardStatsPacket;
import net.minecraft.network.protocol.game.ClientboundChangeDifficultyPacket;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSetDefaultSpawnPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.stats.Stat;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

/**
 * Moves players between groups. A switch either goes through a client
 * reconfiguration ({@link #reconfigure}, completed by {@link #finish}) or
 * replaces the player object directly ({@link #run}).
 */
final class GroupSwitch {
    private final GroupProfiles profiles;

    /**
     * Entries live from reconfigure until finish or abandon removes them; at most one per uuid,
     * since a later reconfigure overwrites the earlier entry.
     */
    private final Map<UUID, Switching> switching = new ConcurrentHashMap<>();

    GroupSwitch(GroupProfiles profiles) {
        this.profiles = profiles;
    }

    /**
     * Keeps the old player object so finish can work out the group being left, and the target for
     * its respawn-block flag and post-transition.
     */
    private record Switching(ServerPlayer old, TeleportTransition target) {
    }

    /**
     * Only plain {@link ServerPlayer}s on a plain, accepting connection whose
     * profile is stored under their own uuid can be reconfigured.
     */
    boolean canReconfigure(ServerPlayer player) {
        // Exact class checks exclude subclasses and replaced connection types. The storageId check
        // excludes a single-player owner whose profiles live under the save's uuid.
        return player.getClass() == ServerPlayer.class
            && player.connection.getClass() == ServerGamePacketListenerImpl.class
            && player.connection.isAcceptingMessages()
            && profiles.storageId(player.nameAndId()).equals(player.getUUID());
    }

    static void settle(ServerPlayer player) {
        if (player.isSleeping()) {
            // Both flags passed as true; the player is woken before the other per-level activity
            // is cleared.
            player.stopSleepInBed(true, true);
        }
        player.stopUsingItem();
        player.closeContainer();
        player.removeVehicle();
        player.ejectPassengers();
    }

    /**
     * @return whether a switch is armed for the player
     */
    boolean isSwitching(UUID uuid) {
        return switching.containsKey(uuid);
    }

    /**
     * Drops an armed switch without doing anything else.
     */
    void abandon(UUID uuid) {
        switching.remove(uuid);
    }

    /**
     * Arms the switch, reconfigures the player's client and records the
     * arrival; the switch is completed by {@link #finish}.
     */
    void reconfigure(ServerPlayer old, ServerPlayer source, TeleportTransition target) {
        ServerLevel level = target.newLevel();
        // The arrival is computed now, against the old player's current pose. With relative flags
        // set, for example, the target's offsets are added to the old position.
        PositionMoveRotation move = PositionMoveRotation.calculateAbsolute(
            PositionMoveRotation.of(old), PositionMoveRotation.of(target), target.relatives());

        // Armed before the client is sent into configuration, so the entry already exists when
        // finish runs for this uuid.
        switching.put(old.getUUID(), new Switching(old, target));
        ServerPlayNetworking.reconfigure(old);

        // When source is the same object as old, nothing is saved here; only a distinct source is
        // saved as leaving.
        if (source != old) {
            saveLeaving(old, source, GroupProfiles.groupOf(old), WorldGroups.groupOrDefault(level));
        }
        profiles.writeArrival(old, level, move);
    }

    /**
     * Finishes an armed switch for {@code player}; does nothing if none is
     * armed.
     */
    void finish(ServerPlayer player) {
        // Removing the entry makes any later call for the same player return at once.
        Switching switched = switching.remove(player.getUUID());
        if (switched == null) {
            return;
        }
        if (switched.target().missingRespawnBlock()) {
            player.connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.NO_RESPAWN_BLOCK_AVAILABLE, 0));
        }
        // Keeps the player from bouncing straight back through a portal at the arrival position.
        player.setPortalCooldown();
        arrived(switched.old(), player, switched.target());
    }

    /**
     * Saves {@code source} as still being in {@code from}, and drops the
     * player's record when leaving a persistent group for a temporary one.
     */
    private void saveLeaving(ServerPlayer old, ServerPlayer source, Identifier from, Identifier to) {
        // The source is stamped with the group it is leaving before it is saved through the player
        // list accessor.
        source.setAttached(GroupProfiles.MARKER, from);
        ((PlayerListAccessor) old.level().getServer().getPlayerList()).mcworlds$save(source);
        // The record is dropped only when a distinct source moves from a persistent group to a
        // temporary one.
        if (source != old && !TemporaryIds.isTemporary(from) && TemporaryIds.isTemporary(to)) {
            profiles.deleteRecord(old.getUUID());
        }
    }

    /**
     * Shared aftermath of a switch on whichever object represents the player.
     */
    private static void arrived(ServerPlayer old, ServerPlayer player, TeleportTransition target) {
        // from comes from the old object's marker or world; to comes from the new object.
        Identifier from = GroupProfiles.groupOf(old);
        Identifier to = GroupProfiles.groupOf(player);
        McWorld.AFTER_SWITCH.invoker().afterSwitch(old, player, from, to);
        target.postTeleportTransition().onTransition(player);
        McWorldMod.LOGGER.info("{} switched from group {} to {} in {}", player.getPlainTextName(),
            from, to, player.level().dimension().identifier());
    }

    /**
     * Runs the switch and returns the new player object, loaded from the
     * target group's profile and placed at the target position.
     *
     * @param old    the player as sent to the client
     * @param source the player saved as leaving the old group
     */
    ServerPlayer run(ServerPlayer old, ServerPlayer source, TeleportTransition target, Entity.RemovalReason reason) {
        ServerLevel level = target.newLevel();
        MinecraftServer server = level.getServer();
        PlayerList playerList = server.getPlayerList();
        UUID uuid = old.getUUID();
        // from is read before saveLeaving stamps the source, and to is the group that owns the
        // target level.
        Identifier from = GroupProfiles.groupOf(old);
        Identifier to = WorldGroups.groupOrDefault(level);
        PositionMoveRotation move = PositionMoveRotation.calculateAbsolute(
            PositionMoveRotation.of(old), PositionMoveRotation.of(target), target.relatives());

        // Saving happens while the old player is still in the world, before it is removed.
        saveLeaving(old, source, from, to);

        // The old player's pearls are removed; the new player later spawns its own from the loaded
        // profile.
        old.getEnderPearls().forEach(pearl -> pearl.setRemoved(Entity.RemovalReason.UNLOADED_WITH_PLAYER));

        // Records whether old was listed, so the new player is added back only in that case.
        boolean listed = playerList.getPlayers().remove(old);
        old.level().removePlayerImmediately(old, reason);

        // Triggers are cleared and the cached stats and advancements for this uuid are dropped, so
        // the new player's lookups do not get the old player's objects.
        old.getAdvancements().clearTriggers();
        ((PlayerListAccessor) playerList).mcworlds$stats().remove(uuid);
        ((PlayerListAccessor) playerList).mcworlds$advancements().remove(uuid);

        ServerPlayer player = new ServerPlayer(server, level, old.getGameProfile(), old.clientInformation());
        // The connection, entity id, main arm, chat session and debug subscriptions carry over, so
        // the client keeps treating it as the same entity.
        player.connection = old.connection;
        player.setId(old.getId());
        player.setMainArm(old.getMainArm());

        RemoteChatSession chatSession = old.getChatSession();
        if (chatSession != null) {
            player.setChatSession(chatSession);
        }
        player.requestDebugSubscriptions(((ServerPlayerAccessor) old).mcworlds$getRequestedDebugSubscriptions());

        // An empty profile leaves the new player with a fresh player's defaults.
        Optional<CompoundTag> profile = profiles.load(to, old.nameAndId());
        try (ProblemReporter.ScopedCollector problems = new ProblemReporter.ScopedCollector(player.problemPath(), McWorldMod.LOGGER)) {
            Optional<ValueInput> input = profile.map(tag -> {
                // Transition keys are stripped so load cannot override the arrival position set
                // below.
                GroupProfiles.stripPosition(tag);
                return TagValueInput.create(problems, server.registryAccess(), tag);
            });
            input.ifPresent(player::load);

            // The marker is set after load, so it always names the target group.
            player.setAttached(GroupProfiles.MARKER, to);
            player.snapTo(move.position(), move.yRot(), move.xRot());
            player.setDeltaMovement(move.deltaMovement());
            player.setPortalCooldown(); //do not bounce right back from the arrival position

            LevelData levelData = level.getLevelData();
            // Resend the level state to the client after the respawn packet
            if (target.missingRespawnBlock()) {
                player.connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.NO_RESPAWN_BLOCK_AVAILABLE, 0));
            }
            player.connection.send(new ClientboundRespawnPacket(player.createCommonSpawnInfo(level), (byte) 0));
            player.connection.teleport(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            player.connection.send(new ClientboundSetDefaultSpawnPositionPacket(level.getRespawnData()));
            player.connection.send(new ClientboundChangeDifficultyPacket(levelData.getDifficulty(), levelData.isDifficultyLocked()));
            player.connection.send(new ClientboundSetExperiencePacket(player.experienceProgress, player.totalExperience, player.experienceLevel));

            playerList.sendActivePlayerEffects(player);
            player.sendPostEffects();
            playerList.sendLevelInfo(player, level);
            playerList.sendPlayerPermissionLevel(player);
            level.addRespawnedPlayer(player);

            if (listed) {
                playerList.getPlayers().add(player);
                ((PlayerListAccessor) playerList).mcworlds$playersByUUID().put(uuid, player);
            }

            player.initInventoryMenu();
            player.setHealth(player.getHealth());
            player.connection.send(new ClientboundPlayerAbilitiesPacket(player.getAbilities()));
            player.getStats().markAllDirty();

            // Reset on the client the stats the old player had but the new one lacks
            Object2IntOpenHashMap<Stat<?>> map = new Object2IntOpenHashMap<>();
            for (Stat<?> stat : ((StatsCounterAccessor) old.getStats()).mcworlds$stats().keySet()) {
                // For example, if the old player had 5 jumps and the new profile has none, a 0 is
                // sent so the client stops showing 5.
                if (player.getStats().getValue(stat) == 0) {
                    map.put(stat, 0);
                }
            }
            if (!map.isEmpty()) {
                player.connection.send(new ClientboundAwardStatsPacket(map));
            }

            player.getRecipeBook().sendInitialRecipeBook(player);
            playerList.sendAllPlayerInfo(player);

            // Pearls are spawned last, once the player is placed in the level.
            input.ifPresent(player::loadAndSpawnEnderPearls);
        }

        // The connection is pointed at the new player only after everything is sent; the new
        // player is then saved and the shared aftermath runs.
        player.connection.player = player;
        player.connection.resetPosition();
        ((PlayerListAccessor) playerList).mcworlds$save(player);

        arrived(old, player, target);
        return player;
    }
}
