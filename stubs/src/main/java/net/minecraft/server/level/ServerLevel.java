// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Pair;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.tags.TagKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.Structure;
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * A server-side level: its server, stem and seed, its players, its saved data (in its dimension's
 * folder), its level data (the save's own for the overworld, derived from it elsewhere), its points
 * of interest and its chunk source (the stem's generator).
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final LevelStem stem;
    private final long seed;
    private final ServerLevelData levelData;
    private final SavedDataStorage dataStorage;
    private final PoiManager poiManager = new PoiManager();
    /** The structures placed in this level, by where they start. */
    private final Map<BlockPos, Holder<Structure>> structureStarts = new LinkedHashMap<>();
    private final ServerChunkCache chunkSource;
    private final List<CustomSpawner> customSpawners;

    public ServerLevel(MinecraftServer server, LevelStorageSource.LevelStorageAccess storage, ResourceKey<Level> dimension,
                       LevelStem stem, long seed) {
        this(server, storage, dimension, stem, seed, List.of());
    }

    /** A level whose {@code customSpawners} tick with it. */
    public ServerLevel(MinecraftServer server, LevelStorageSource.LevelStorageAccess storage, ResourceKey<Level> dimension,
                       LevelStem stem, long seed, List<CustomSpawner> customSpawners) {
        super(dimension);
        this.customSpawners = List.copyOf(customSpawners);
        this.server = server;
        this.stem = stem;
        this.seed = seed;
        ServerLevelData overworld = server.getWorldData().overworldData();
        this.levelData = dimension.equals(OVERWORLD) ? overworld : new DerivedLevelData(server.getWorldData(), overworld);
        this.dataStorage = new SavedDataStorage(storage.getDimensionPath(dimension).resolve(LevelResource.DATA.id()),
                server.getFixerUpper(), server.registryAccess());
        this.chunkSource = new ServerChunkCache(stem.generator());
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

    /** Runs one tick of this level: its game time advances, then END_LEVEL_TICK fires. */
    public void tick() {
        gameTime++;
        // Each entity counts down its portal cooldown and is handed to the block it stands in, as the game's entity tick does.
        Iterable<Entity> inside = getAllEntities();
        // Custom spawners spawn enemies unless the difficulty is peaceful.
        boolean spawnEnemies = server.getWorldData().getDifficulty() != Difficulty.PEACEFUL;
        customSpawners.forEach(spawner -> spawner.tick(this, spawnEnemies));
        for (Entity entity : inside) {
            if (entity.level() == this) {
                entity.processPortalCooldown();
                BlockPos pos = entity.blockPosition();
                getBlockState(pos).entityInside(this, pos, entity);
            }
        }
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }

    /** The entities in this level, players included. */
    public Iterable<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>(players);
        all.addAll(entities);
        return all;
    }

    /** Adds {@code entity}; players join this level's players, other entities its entity list. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            addPlayer(player);
            return true;
        }
        return super.addFreshEntity(entity);
    }

    /** Adds {@code entity} with its passengers; no entity here carries passengers, so only the entity. */
    public void addFreshEntityWithPassengers(Entity entity) {
        addFreshEntity(entity);
    }

    /** The difficulty at {@code pos}: the server's, the same everywhere. */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(server.getWorldData().getDifficulty());
    }

    /** Sets the block and keeps the points of interest in step: the new state's type, if it has one, replaces the old. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean set = super.setBlock(pos, state, flags);
        poiManager.remove(pos);
        for (Identifier id : BuiltInRegistries.POINT_OF_INTEREST_TYPE.keySet()) {
            Holder<PoiType> type = BuiltInRegistries.POINT_OF_INTEREST_TYPE.get(id).orElseThrow();
            if (type.value().blocks().contains(state.getBlock())) {
                poiManager.add(pos, type);
            }
        }
        return set;
    }

    /**
     * The host's part of world generation: records that {@code structure} starts at {@code pos} (the
     * game's generator would place it; the stand-in's caller builds its blocks).
     */
    public void addStructureStart(Holder<Structure> structure, BlockPos pos) {
        structureStarts.put(pos, structure);
    }

    /** The structures placed in this level, by where they start. */
    public Map<BlockPos, Holder<Structure>> getStructureStarts() {
        return Collections.unmodifiableMap(structureStarts);
    }

    /** This level, as world generation sees it. */
    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /**
     * The position of the nearest structure in {@code structureTag} within {@code searchRadius} chunks
     * of {@code pos}, as the stem's generator finds it; null when there is none.
     */
    public @Nullable BlockPos findNearestMapStructure(TagKey<Structure> structureTag, BlockPos pos, int searchRadius,
                                                      boolean skipKnownStructures) {
        Registry<Structure> structures = registryAccess().lookupOrThrow(Registries.STRUCTURE);
        HolderSet.Named<Structure> members = structures.get(structureTag).orElse(null);
        if (members == null || members.contents().isEmpty()) {
            return null;
        }
        Pair<BlockPos, Holder<Structure>> found = chunkSource.getGenerator()
                .findNearestMapStructure(this, members, pos, searchRadius, skipKnownStructures);
        return found == null ? null : found.getFirst();
    }

    /** Sends particles to the players near (x, y, z); particles are not simulated, so none are sent. Returns 0. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        return 0;
    }

    /** How dark the sky is, 0 (day) to 11 (night); the day cycle is not simulated, so always 0. */
    public int getSkyDarken() {
        return 0;
    }
}
