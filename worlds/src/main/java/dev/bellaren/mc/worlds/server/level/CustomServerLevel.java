/*
 * The server level of every world this mod creates. Besides the vanilla level it keeps the world's
 * WorldsLevelData and stem, the group the world is in (refreshed by WorldGroups when it moves),
 * the respawn in effect for that group, its own random sequences and its own game rule layer, a
 * delete-on-close mark, and a future that completes once the level is ready.
 */
package dev.bellaren.mc.worlds.server.level;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.group.WorldGroups;
import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomSequences;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.jspecify.annotations.Nullable;

/**
 * A level created by this mod, see {@link dev.bellaren.mc.worlds.manager.ServerLevelProvider}.
 */
public class CustomServerLevel extends ServerLevel {
    private final WorldsLevelData worldsLevelData;
    private final LevelStem levelStem;
    /** Completed once the level is ready, see {@link #markReady()}. */
    private final CompletableFuture<ServerLevel> ready = new CompletableFuture<>();
    /** The group this world is in, or null when it is in none. */
    private @Nullable Identifier groupId;
    /** The respawn of the group, or of the world itself when it is in no group. */
    private LevelData.@Nullable RespawnData groupSpawn;
    private boolean deleteOnClose;

    public CustomServerLevel(MinecraftServer server, Executor executor, LevelStorageSource.LevelStorageAccess levelStorageAccess,
                             WorldsLevelData worldsLevelData, ResourceKey<Level> dimension, LevelStem levelStem,
                             List<CustomSpawner> customSpawners) {
        super(server, levelStorageAccess, dimension, levelStem, worldsLevelData.getSeed(), customSpawners);
        this.worldsLevelData = worldsLevelData;
        this.levelStem = levelStem;
        refreshGroup();
        // The level counts as ready once the server thread gets to its next task, which is after
        // the manager has put the new level into the server's level map.
        server.execute(this::markReady);
    }

    /** The data this world was created and is saved with. */
    public WorldsLevelData getWorldsLevelData() {
        return worldsLevelData;
    }

    public LevelStem getLevelStem() {
        return levelStem;
    }

    /** Completes with this level once it is ready; at once when it already is. */
    public CompletableFuture<ServerLevel> whenReady() {
        return ready;
    }

    public boolean isReady() {
        return ready.isDone();
    }

    /**
     * Marks the level ready: pending {@link #whenReady()} callers run and a temporary world is
     * recorded as the latest of its name. Later calls do nothing.
     */
    public void markReady() {
        if (ready.isDone()) {
            return;
        }
        McWorldMod.getManager(getServer()).ifPresent(manager ->
                manager.getTemporaryStorage().worldReady(dimension().identifier()));
        ready.complete(this);
    }

    /**
     * Whether {@code level} lets the player in: only a custom level can refuse, when it is about to
     * be deleted or its group's instance turns the player away.
     */
    public static boolean admits(ServerLevel level, ServerPlayer player) {
        return !(level instanceof CustomServerLevel custom) || custom.admits(player);
    }

    private boolean admits(ServerPlayer player) {
        if (deleteOnClose) {
            return false;
        }
        var groups = WorldGroups.of(getServer());
        var group = groups != null && groupId != null ? groups.get(groupId) : null;
        var instance = group != null ? group.instance() : null;
        return instance == null || instance.canEnter(player);
    }

    /** The group this world is in, or {@code null} when it is in none. */
    public @Nullable Identifier getGroupId() {
        return groupId;
    }

    /** Reads the world's group again, after it joined or left one, and with it the spawn. */
    public void refreshGroup() {
        var groups = WorldGroups.of(getServer());
        this.groupId = groups != null ? groups.groupOf(dimension().identifier()) : null;
        refreshGroupSpawn();
    }

    /** Reads the spawn in effect for this world again: its group's, or its own outside a group. */
    public void refreshGroupSpawn() {
        var groups = WorldGroups.of(getServer());
        if (groups == null) {
            this.groupSpawn = null;
        } else if (groupId != null) {
            this.groupSpawn = groups.spawnOf(groupId).spawn();
        } else {
            this.groupSpawn = groups.worldSpawn(dimension().identifier());
        }
    }

    /**
     * The respawn of this level: the group spawn, or the world's own spawn when no group service
     * has been read yet.
     */
    public LevelData.RespawnData getRespawnData() {
        if (groupSpawn != null) {
            return groupSpawn;
        }
        var own = worldsLevelData.getRespawnData();
        return own != null ? own : getServer().getRespawnData();
    }

    /**
     * The rules in effect here: the group's while the world is in a group, otherwise the world's own
     * overrides over the server's rules.
     */
    @Override
    public GameRules getGameRules() {
        var groups = WorldGroups.of(getServer());
        if (groups != null && groupId != null) {
            return groups.gameRules(groupId);
        }
        return PerWorldGameRules.of(this);
    }

    /** The random sequences of this world, saved with it instead of with the server. */
    public RandomSequences getRandomSequences() {
        return getDataStorage().computeIfAbsent(RandomSequences.TYPE);
    }

    /** The named random sequence of this world. */
    public RandomSource getRandomSequence(Identifier key) {
        return getRandomSequences().get(key, getSeed());
    }

    /** Whether the world's files are deleted once the level is closed. */
    public boolean isDeleteOnClose() {
        return deleteOnClose;
    }

    public void setDeleteOnClose(boolean deleteOnClose) {
        this.deleteOnClose = deleteOnClose;
    }
}
