/*
 * Resolves level stems, checks world ids, and creates worlds through the WorldsManager, reporting
 * problems as WorldsException with translation keys. Both createWorld overloads end in load, which
 * moves to the server thread, checks the id, settles the seed, builds level data from that seed
 * through the supplied LongFunction, and asks the manager to load or create the world. A
 * successful create is marked as begun in temporary storage, and its future completes when the
 * level is ready. registerAndLoad is a lower-level path that registers data directly, without the
 * id checks.
 */
package dev.bellaren.mc.worlds.manager;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;
import dev.bellaren.mc.worlds.mixin.MinecraftServerAccessor;
import dev.bellaren.mc.worlds.mixin.WorldPresetAccessor;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.LongFunction;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.FileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.jetbrains.annotations.Nullable;

public class WorldsCreator {

    public static final String NOT_LOADED = "dev.bellaren.mc.worlds.command.create.exception.not_loaded";
    private static final String UNREGISTERED_TYPE = "dev.bellaren.mc.worlds.command.create.exception.unregistered_type";
    private static final String GENERIC = "dev.bellaren.mc.worlds.command.create.exception.generic";
    private static final String ALREADY_EXISTS = "dev.bellaren.mc.worlds.command.create.exception.world_already_exists";
    private static final String INVALID_ID = "dev.bellaren.mc.worlds.command.exception.invalid_id";
    private static final String FOLDER_EXISTS = "dev.bellaren.mc.worlds.command.exception.folder_exists";

    /// Resolves a level stem from a preset (defaulting to {@link WorldPresets#NORMAL} when
    /// `preset` is `null`), selecting the stem for the given `dimension` when supplied or the preset's
    /// first dimension otherwise.
    public static LevelStem levelStem(MinecraftServer server, @Nullable ResourceKey<WorldPreset> preset, @Nullable Identifier dimension) {
        try {
            // A missing registry or preset throws IllegalStateException, which the catch turns
            // into a GENERIC error.
            WorldPreset worldPreset = server.registryAccess().lookupOrThrow(Registries.WORLD_PRESET)
                    .getOrThrow(preset != null ? preset : WorldPresets.NORMAL)
                    .value();
            Map<ResourceKey<LevelStem>, LevelStem> dimensions = ((WorldPresetAccessor) worldPreset).getDimensions();
            // Example: the dimension minecraft:the_nether becomes a LEVEL_STEM key; with no
            // dimension, the first key in the preset's map is used, in that map's iteration order.
            ResourceKey<LevelStem> target = dimension != null
                    ? ResourceKey.create(Registries.LEVEL_STEM, dimension)
                    : dimensions.keySet().stream().findFirst().orElseThrow();
            // A requested dimension that the preset lacks gives null, which orElseThrow turns into
            // NoSuchElementException and then into GENERIC.
            return Optional.ofNullable(dimensions.get(target)).orElseThrow();
        } catch (IllegalStateException | NoSuchElementException e) {
            throw new WorldsException(GENERIC, e.getMessage());
        }
    }

    /// Resolves a level stem by its registry key from the server's LEVEL_STEM registry. Unlike
    /// {@link #levelStem(MinecraftServer, ResourceKey, Identifier)}, the target dimension is
    /// part of the key - there is no implicit pick.
    public static LevelStem levelStem(MinecraftServer server, ResourceKey<LevelStem> key) {
        try {
            return server.registryAccess().lookupOrThrow(Registries.LEVEL_STEM).getOrThrow(key).value();
        } catch (IllegalStateException e) {
            throw new WorldsException(GENERIC, e.getMessage());
        }
    }

    /// Creates and registers a new world for `id` from a ready-made `levelStem`. The stem's dimension
    /// type must be registered; otherwise this fails with an `unregistered_type` error.
    public static CompletableFuture<ServerLevel> createWorld(MinecraftServer server, Identifier id, LevelStem levelStem, @Nullable Long seed) {
        // A dimension type holder with no registry key is rejected at once, before the thread hop
        // or any id check.
        if (levelStem.type().unwrapKey().isEmpty()) {
            throw new WorldsException(UNREGISTERED_TYPE, id);
        }

        // The LongFunction delays building level data until load has settled the seed.
        return load(server, id, seed, resolved -> WorldsLevelData.getDefault(id, levelStem, resolved, true));
    }

    /// Creates and registers a new world for `id` from a level provider.
    public static CompletableFuture<ServerLevel> createWorld(MinecraftServer server, Identifier id, ResourceKey<ServerLevelProvider<?>> provider,
                                                             @Nullable Long seed) {
        return load(server, id, seed, resolved -> WorldsLevelData.getDefault(provider, id, null, resolved, true));
    }

    private static CompletableFuture<ServerLevel> load(MinecraftServer server, Identifier id, @Nullable Long seed,
                                                       LongFunction<WorldsLevelData> data) {
        // off-thread callers are rerun on the server thread
        if (!server.isSameThread()) {
            // The outer future mirrors the nested call's future. A WorldsException thrown
            // synchronously inside the nested call is caught and completes the future
            // exceptionally instead of escaping the task.
            CompletableFuture<ServerLevel> result = new CompletableFuture<>();
            server.execute(() -> {
                try {
                    load(server, id, seed, data).whenComplete((level, error) -> {
                        if (error != null) {
                            result.completeExceptionally(error);
                        } else {
                            result.complete(level);
                        }
                    });
                } catch (WorldsException e) {
                    result.completeExceptionally(e);
                }
            });

            return result;
        }

        // Checking here, on the server thread just before loadOrCreateWorld, keeps the occupancy
        // check and the creation together with no other server-thread work between them.
        validLevelId(id, server);
        WorldsManager manager = McWorldMod.getManager(server).orElseThrow();
        // A null seed means a random one; the settled seed is logged and passed to the data
        // function.
        long resolvedSeed = seed != null ? seed : WorldOptions.randomSeed();
        McWorldMod.LOGGER.info("Creating new world with id: {}, seed: {}", id, resolvedSeed);
        WorldHandle handle;
        try {
            // Any RuntimeException from building the data or loading, including a WorldsException,
            // is rethrown as GENERIC with its message.
            handle = manager.loadOrCreateWorld(id, data.apply(resolvedSeed));
        } catch (RuntimeException e) {
            // report the failure as a displayable error; the stack trace goes to the log
            McWorldMod.LOGGER.error("Error creating world {}", id, e);
            throw new WorldsException(GENERIC, e.getMessage());
        }

        if (handle == null) {
            // registered but unreadable: unregister again so a failed create doesn't stay registered
            manager.forgetUnreadable(id);
            throw new WorldsException(NOT_LOADED, id);
        }

        // Only after a handle exists is the id recorded as the latest temporary instance;
        // beginWorld ignores non-temporary ids.
        manager.getTemporaryStorage().beginWorld(id);
        // Callers get the level once whenReady completes, not when it is first registered.
        return handle.getServerLevel().whenReady();
    }

    /// Registers `data` for `id` and loads (or creates) its world. Returns `null` when the world
    /// couldn't be loaded.
    @Nullable
    public static WorldHandle registerAndLoad(MinecraftServer server, Identifier id, WorldsLevelData data) {
        WorldsManager manager = McWorldMod.getManager(server).orElseThrow();
        // Data is registered before loading, so it stays registered even when loading returns
        // null.
        manager.getWorldsData().addLevelData(id, data);
        return manager.loadOrCreateWorld(id, data);
    }

    /// Checks that `id` is a well-formed dimension id, independently of any server: its namespace and
    /// every path segment must be valid path segments.
    public static void validLevelIdFormat(Identifier id) {
        // Splitting with limit -1 keeps trailing empty segments, so a trailing or doubled slash
        // yields a segment that is checked too instead of being dropped.
        if (!Stream.concat(Stream.of(id.getNamespace()), Arrays.stream(id.getPath().split("/", -1)))
                .allMatch(FileUtil::isValidPathSegment)) {
            throw new WorldsException(INVALID_ID, id);
        }
    }

    /// Validates that `id` is a well-formed dimension id and is not already occupied by a registered or loaded
    /// world, throwing a {@link WorldsException} suitable for display otherwise.
    private static void validLevelId(Identifier id, MinecraftServer server) {
        validLevelIdFormat(id);

        ResourceKey<Level> resourceKey = ResourceKey.create(Registries.DIMENSION, id);
        // An id is taken if it has registered level data or matches a loaded dimension key; either
        // case throws ALREADY_EXISTS.
        boolean registered = McWorldMod.getManager(server).orElseThrow().getWorldsData().getLevelData(id) != null;
        if (!registered && !server.levelKeys().contains(resourceKey)) {
            return;
        }
        throw new WorldsException(ALREADY_EXISTS);
    }

    /// Validates an import target: a well-formed, unoccupied id whose dimension folder doesn't
    /// already exist on disk.
    public static void validImportTarget(Identifier id, MinecraftServer server) {
        validLevelId(id, server);
        ResourceKey<Level> resourceKey = ResourceKey.create(Registries.DIMENSION, id);
        LevelStorageSource.LevelStorageAccess session = ((MinecraftServerAccessor) server).getStorageSource();
        // An existing dimension folder blocks an import even when no world is registered under id.
        if (Files.exists(session.getDimensionPath(resourceKey))) {
            throw new WorldsException(FOLDER_EXISTS, id);
        }
    }
}
