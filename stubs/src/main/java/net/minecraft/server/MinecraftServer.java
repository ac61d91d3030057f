// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server;

import com.mojang.datafixers.DataFixer;

import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.world.RandomSequences;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.CommandStorage;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.SavedDataStorage;
import net.minecraft.world.level.storage.WorldData;

import org.jspecify.annotations.Nullable;

/**
 * The server: its levels by key, its players, its save folder and registries, and a queue of tasks
 * that the thread which made it runs in {@link #runAllTasks()} (the game's tick is not rebuilt).
 */
public class MinecraftServer implements Executor {
    private Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final LevelStorageSource.LevelStorageAccess storageSource;
    private final WorldData worldData;
    private final RegistryAccess.Frozen registries;
    private final SavedDataStorage dataStorage;
    private final GameRules gameRules = new GameRules();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread serverThread = Thread.currentThread();
    private boolean running = true;

    /** Plain field: the online players, set when the server starts. */
    public PlayerList playerList;

    public MinecraftServer(LevelStorageSource.LevelStorageAccess storageSource, WorldData worldData,
                           RegistryAccess.Frozen registries) {
        this.storageSource = storageSource;
        this.worldData = worldData;
        this.registries = registries;
        this.dataStorage = new SavedDataStorage(storageSource.getLevelPath(LevelResource.DATA), getFixerUpper(), registries);
    }

    /** Adds a level the host has made (the overworld first). */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess.Frozen registryAccess() {
        return registries;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public DataFixer getFixerUpper() {
        return DataFixers.getDataFixer();
    }

    /** The server-wide saved data, in the save's data folder. */
    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }

    public CommandStorage getCommandStorage() {
        return new CommandStorage(dataStorage);
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public RandomSequences getRandomSequences() {
        return dataStorage.computeIfAbsent(RandomSequences.TYPE);
    }

    public RandomSource getRandomSequence(Identifier key) {
        return getRandomSequences().get(key, overworld().getSeed());
    }

    /** Where players spawn by default. */
    public LevelData.RespawnData getRespawnData() {
        return worldData.overworldData().getRespawnData();
    }

    /** The level of the default spawn, or the overworld if that level is gone. */
    public ServerLevel findRespawnDimension() {
        ServerLevel level = getLevel(getRespawnData().dimension());
        return level != null ? level : overworld();
    }

    /** The server's spawn protection radius: the server properties' default, the stand-in having no properties file. */
    public int getSpawnProtectionRadius() {
        return 16;
    }

    /** Whether {@code player} may not change {@code pos}: never on this server; the dedicated server checks. */
    public boolean isUnderSpawnProtection(ServerLevel level, BlockPos pos, Player player) {
        return false;
    }

    public GameType getDefaultGameType() {
        return worldData.getGameType();
    }

    public Proxy getProxy() {
        return Proxy.NO_PROXY;
    }

    /** Whether {@code player} owns this single-player save; a dedicated server has no owner. */
    public boolean isSingleplayerOwner(NameAndId player) {
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    /** Queues {@code task} for the server thread. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, and those they queue, on the calling (server) thread. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /** Saves the players, every level's data and the server's, and stops taking tasks. */
    public void stopServer() {
        running = false;
        playerList.saveAll();
        levels.values().forEach(level -> level.getDataStorage().saveAndJoin());
        dataStorage.saveAndJoin();
    }
}
