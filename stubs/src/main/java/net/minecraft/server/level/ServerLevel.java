// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.level;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapIndex;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.SavedDataStorage;
import net.minecraft.world.level.storage.ServerLevelData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A server-side level: its server, stem and seed, its players, its saved data (in its dimension's
 * folder) and its level data (the save's own for the overworld, derived from it elsewhere).
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final LevelStem stem;
    private final long seed;
    private final ServerLevelData levelData;
    private final SavedDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, LevelStorageSource.LevelStorageAccess storage, ResourceKey<Level> dimension,
                       LevelStem stem, long seed) {
        super(dimension);
        this.server = server;
        this.stem = stem;
        this.seed = seed;
        ServerLevelData overworld = server.getWorldData().overworldData();
        this.levelData = dimension.equals(OVERWORLD) ? overworld : new DerivedLevelData(server.getWorldData(), overworld);
        this.dataStorage = new SavedDataStorage(storage.getDimensionPath(dimension).resolve(LevelResource.DATA.id()),
                server.getFixerUpper(), server.registryAccess());
    }

    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public Holder<DimensionType> dimensionTypeRegistration() {
        return stem.type();
    }

    public ServerLevelData getLevelData() {
        return levelData;
    }

    /** Where players spawn in this level's world. */
    public LevelData.RespawnData getRespawnData() {
        return levelData.getRespawnData();
    }

    /** The rules in effect here: the server's. */
    public GameRules getGameRules() {
        return server.getGameRules();
    }

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }

    /** A map id no map uses yet, counted in the server's data. */
    public MapId getFreeMapId() {
        return server.getDataStorage().computeIfAbsent(MapIndex.TYPE).getNextMapId();
    }

    /** Writes this level's saved data. */
    public void close() throws IOException {
        dataStorage.saveAndJoin();
    }

    /** The players in this level; see {@link #addPlayer}. */
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> players() {
        return players;
    }

    /** Adds a player who joined the server. */
    public void addNewPlayer(ServerPlayer player) {
        addPlayer(player);
    }

    /** Adds a player who just respawned. */
    public void addRespawnedPlayer(ServerPlayer player) {
        addPlayer(player);
    }

    /** Adds an entity arriving from another level; players join this level's players. */
    public void addDuringTeleport(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            addPlayer(player);
        }
    }

    private void addPlayer(ServerPlayer player) {
        players.remove(player);
        players.add(player);
    }

    /** Removes a player from this level at once. */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        players.remove(player);
        player.setRemoved(reason);
    }
}
