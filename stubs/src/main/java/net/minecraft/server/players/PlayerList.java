// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.players;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The online players, their stats and advancements, and where their data is saved. */
public class PlayerList {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerList.class);
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    private final Map<UUID, ServerStatsCounter> stats = new HashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    private final PlayerDataStorage playerIo;

    public PlayerList(MinecraftServer server, PlayerDataStorage playerIo) {
        this.server = server;
        this.playerIo = playerIo;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public @Nullable ServerPlayer getPlayer(UUID uuid) {
        return playersByUUID.get(uuid);
    }

    public @Nullable ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getPlainTextName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Optional<CompoundTag> loadPlayerData(NameAndId nameAndId) {
        return playerIo.load(nameAndId);
    }

    /**
     * Lets a player join: puts them in the dimension of their saved data (or the overworld), loads
     * that data there, adds them to their level and announces the join.
     */
    public void placeNewPlayer(ServerPlayer player) {
        Optional<CompoundTag> data = loadPlayerData(player.nameAndId());
        try (ProblemReporter.ScopedCollector problems = new ProblemReporter.ScopedCollector(player.problemPath(), LOGGER)) {
            ServerLevel level = data.flatMap(tag -> ServerPlayer.SavedPosition.MAP_CODEC.codec()
                    .parse(NbtOps.INSTANCE, tag).result()).flatMap(ServerPlayer.SavedPosition::dimension)
                    .map(server::getLevel).orElse(null);
            player.setServerLevel(level != null ? level : server.overworld());
            Optional<ValueInput> input = data.map(tag -> TagValueInput.create(problems, server.registryAccess(), tag));
            input.ifPresentOrElse(player::load, () -> player.loadGameTypes(null));
        }
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        broadcastSystemMessage(Component.translatable("multiplayer.player.joined", player.getPlainTextName()), false);
        player.level().addNewPlayer(player);
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
    }

    /**
     * Takes a leaving player out: saves them, then removes them from their level and the list and
     * drops their stats and advancements.
     */
    public void remove(ServerPlayer player) {
        save(player);
        player.level().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        playersByUUID.remove(player.getUUID());
        stats.remove(player.getUUID());
        advancements.remove(player.getUUID());
    }

    /** Replaces a dead (or returning) player by a new one at their respawn point. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData, Entity.RemovalReason reason) {
        players.remove(player);
        player.level().removePlayerImmediately(player, reason);
        TeleportTransition transition = player.findRespawnPositionAndUseSpawnBlock(!keepAllPlayerData, TeleportTransition.DO_NOTHING);
        ServerLevel level = transition.newLevel();
        // The client gets no respawn or position packet in this stub, unlike Minecraft.
        ServerPlayer respawned = new ServerPlayer(server, level, player.getGameProfile(), player.clientInformation());
        respawned.connection = player.connection;
        respawned.connection.player = respawned;
        respawned.restoreFrom(player, keepAllPlayerData);
        respawned.setId(player.getId());
        respawned.snapTo(transition.position(), transition.yRot(), transition.xRot());
        level.addRespawnedPlayer(respawned);
        players.add(respawned);
        playersByUUID.put(respawned.getUUID(), respawned);
        return respawned;
    }

    public ServerStatsCounter getPlayerStats(Player player) {
        return stats.computeIfAbsent(player.getUUID(), uuid -> new ServerStatsCounter(server,
                playerIo.getPlayerDir().resolveSibling("stats").resolve(uuid + ".json")));
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        UUID uuid = player.getUUID();
        // A cached entry is returned as it is, while Minecraft also rebinds it to the given player
        // on each call, which matters once a respawn has replaced the player object.
        PlayerAdvancements existing = advancements.get(uuid);
        if (existing != null) {
            return existing;
        }
        Path file = playerIo.getPlayerDir().resolveSibling("advancements").resolve(uuid + ".json");
        PlayerAdvancements created = new PlayerAdvancements(file);
        advancements.put(uuid, created);
        return created;
    }

    /** Saves the player's data. */
    protected void save(ServerPlayer player) {
        // Only the player data file is written in this stub, while Minecraft's save also writes
        // the player's stats and advancements.
        playerIo.save(player);
    }

    /** Saves the data of every online player. */
    public void saveAll() {
        players.forEach(this::save);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        broadcastSystemMessage(message, player -> message, overlay);
    }

    /** Sends each player the message made for them; a null message skips that player. */
    public void broadcastSystemMessage(Component message, Function<ServerPlayer, @Nullable Component> forPlayer, boolean overlay) {
        for (ServerPlayer player : List.copyOf(players)) {
            Component text = forPlayer.apply(player);
            if (text != null) {
                if (overlay) {
                    player.sendOverlayMessage(text);
                } else {
                    player.sendSystemMessage(text);
                }
            }
        }
    }

    /**
     * Empty in this stub, while Minecraft sends the player a packet for each active mob effect.
     */
    public void sendActivePlayerEffects(ServerPlayer player) {
    }

    /**
     * Empty in this stub, while Minecraft sends the level's world border, time, spawn position and
     * weather.
     */
    public void sendLevelInfo(ServerPlayer player, ServerLevel level) {
    }

    /**
     * Empty in this stub, while Minecraft sends the player their operator level and command tree.
     */
    public void sendPlayerPermissionLevel(ServerPlayer player) {
    }

    /**
     * Empty in this stub, while Minecraft resends the player's inventory and selected hotbar slot.
     */
    public void sendAllPlayerInfo(ServerPlayer player) {
    }
}
