/*
 * Builds the generator, world options, spawn and game time for one dimension of a staged source
 * save, and seeds that dimension's data folder with copies of the save's root per-world state
 * files. resolve takes an entry stored in the root WorldsData as it is when one exists. Otherwise
 * it reads world_gen_settings from the dimension's own data folder and then from the root one,
 * detecting a non-vanilla dimension's environment from a dragon fight file or its chunk biomes,
 * and falls back to the server's registered stem. Spawn and game time come from a Paper overrides
 * file when present, else from the level tag. generatorAvailable applies the same fallbacks as a
 * precheck, and copyRootState only fills files that are missing.
 */
package dev.bellaren.mc.worlds.manager.importer;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;

import dev.bellaren.mc.worlds.manager.DefaultServerLevelProvider;
import dev.bellaren.mc.worlds.manager.WorldsData;
import dev.bellaren.mc.worlds.manager.level.data.WorldGeneratorData;
import dev.bellaren.mc.worlds.manager.level.data.WorldSettingsData;
import dev.bellaren.mc.worlds.manager.level.data.WorldsLevelData;
import dev.bellaren.mc.worlds.server.level.PerWorldClocks;
import dev.bellaren.mc.worlds.server.level.PerWorldGameRules;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.world.RandomSequences;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.storage.RegionStorageInfo;
import net.minecraft.world.level.chunk.storage.SerializableChunkData;
import net.minecraft.world.level.chunk.storage.SimpleRegionStorage;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.gamerules.GameRuleMap;
import net.minecraft.world.level.levelgen.WorldGenSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.SavedDataStorage;

import org.jspecify.annotations.Nullable;

/**
 * Resolves a source dimension's {@link WorldsLevelData} from the source save, and pulls the
 * per-world state files the source had vanilla-named.
 */
public final class LevelDataResolver {

    /** Stems the server always knows — the server copy is used for these if the save has none. */
    private static final List<ResourceKey<LevelStem>> VANILLA_STEMS = List.of(
            LevelStem.OVERWORLD,
            LevelStem.NETHER,
            LevelStem.END);

    /** Root state copied into a dimension that has neither the vanilla nor the own file yet. */
    private static final List<StateFile> ROOT_STATE = List.of(
            new StateFile(GameRuleMap.TYPE, PerWorldGameRules.TYPE),
            new StateFile(ServerClockManager.TYPE, PerWorldClocks.TYPE),
            new StateFile(WeatherData.TYPE, WeatherData.TYPE));

    /** {@link #ROOT_STATE} plus the random sequences. */
    private static final List<StateFile> ROOT_STATE_WITH_SEQUENCES = Stream.concat(ROOT_STATE.stream(),
            Stream.of(new StateFile(RandomSequences.TYPE, RandomSequences.TYPE))).toList();

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private LevelDataResolver() {}

    /**
     * True if {@code dimension} can be resolved without failing the whole import.
     */
    public static boolean generatorAvailable(SourceDimension dimension, RegistryAccess reg) {
        // The source id is reused as a level stem key so it can be matched against the vanilla
        // list and the server's stem registry.
        ResourceKey<LevelStem> stemKey = ResourceKey.create(Registries.LEVEL_STEM, dimension.id());
        // These three tests mirror resolve's fallbacks; when all are false, resolve reports the
        // dimension as a missing datapack dimension rather than as a generator failure.
        return VANILLA_STEMS.contains(stemKey)
                || dimension.storedGenerator()
                || reg.lookupOrThrow(Registries.LEVEL_STEM).get(stemKey).isPresent();
    }

    /**
     * Resolves {@code newKey}'s data for the dimension stored at {@code sourceDim}.
     *
     * <p>A save written by this mod carries the dimension's data directly, which is rekeyed in.
     * Otherwise the generator is read from the save's world_gen_settings, falling back to the
     * server's own stem.
     *
     * @throws ImportException if the server has no generator for it, or the payload is unreadable
     */
    public static ResolvedDimension resolve(StagedImport staged, SourceSave save, SourceDimension source, ResourceKey<Level> newKey, RegistryAccess reg) {
        String folder = save.folder();
        Identifier sourceDim = source.id();
        ResourceKey<Level> sourceKey = ResourceKey.create(Registries.DIMENSION, sourceDim);
        ResourceKey<LevelStem> stemKey = Registries.levelToLevelStem(sourceKey);
        boolean vanilla = VANILLA_STEMS.contains(stemKey);
        // Computed whether or not the folder exists; every file check below uses it.
        Path dimData = dimensionData(staged, sourceKey);

        WorldsData worlds = staged.rootData().get(WorldsData.TYPE);
        // A missing WorldsData container or a missing entry for this id both lead to the
        // world_gen_settings path below.
        WorldsLevelData entry = worlds != null ? worlds.getLevelData(sourceDim) : null;
        if (entry != null) {
            LevelStem stem = entry.getLevelStem();
            // A stored entry without a stem is fatal here, with no fall back to the server's stem.
            if (stem == null) {
                throw new ImportException("exception.generator", sourceDim, folder, "level_stem");
            }
            // Only a spawn stored for this dimension is kept; anything else falls back to the default.
            LevelData.RespawnData spawn = entry.getRespawnData();
            // For example, a spawn stored in source dimension a:b while importing as c:d keeps its
            // position, yaw and pitch but is keyed to c:d; a spawn stored in any other dimension
            // becomes DEFAULT.
            entry.setSpawn(spawn.dimension().identifier().equals(sourceDim)
                    ? rekey(spawn, newKey)
                    : LevelData.RespawnData.DEFAULT);
            // The stored entry object itself is modified and returned, with no warnings.
            entry.setInitialized(true);
            return new ResolvedDimension(sourceDim, newKey, stem, entry, List.of());
        }

        // The dimension's own world_gen_settings first, then the root one.
        Generator generator = Generator.NONE;
        // For a non-vanilla dimension, the key looked up inside its own file is the detected
        // vanilla environment rather than the source id; environment throws when it finds none, so
        // this can fail the import.
        if (Files.exists(file(dimData, WorldGenSettings.TYPE))) {
            ResourceKey<LevelStem> key = vanilla ? stemKey : environment(staged, sourceKey, folder, reg);
            generator = readGenerator(storage(dimData, reg), dimData, key, reg);
        }

        Path rootData = staged.access().getLevelPath(LevelResource.DATA);
        if (generator.stem() == null && Files.exists(file(rootData, WorldGenSettings.TYPE))) {
            // The root file is searched under the source id's own stem key, not the detected
            // environment.
            Generator root = readGenerator(staged.rootData(), rootData, stemKey, reg);
            // The root result wins if it has the stem, or if the dimension's file gave no options.
            if (root.stem() != null || generator.options() == null) {
                // For example, if the dimension's file gave options but no stem and the root gives
                // no stem either, the dimension's result and its seed are kept.
                generator = root;
            }
        }
        List<Component> warnings = new ArrayList<>();
        LevelStem stem = generator.stem();
        if (stem == null) {
            // The parse error, if any, becomes the reason reported to the user.
            String reason = generator.error() != null ? generator.error() : "no world_gen_settings";
            Optional<LevelStem> serverStem = reg.lookupOrThrow(Registries.LEVEL_STEM).get(stemKey).map(Holder::value);
            if (serverStem.isEmpty()) {
                // A vanilla id or a stored generator makes generatorAvailable true, so those cases
                // report a generator error with the reason; anything else is reported as a
                // datapack dimension.
                throw generatorAvailable(source, reg)
                        ? new ImportException("exception.generator", sourceDim, folder, reason)
                        : new ImportException("exception.datapack_dimension", sourceDim, folder);
            }
            stem = serverStem.get();
            // Only vanilla dimensions get a warning when the server's stem is used; a non-vanilla
            // dimension falling back to a server stem does so silently.
            if (vanilla) {
                warnings.add(Component.translatable("dev.bellaren.mc.worlds.command.import.warning.generator",
                        newKey.identifier().toString(), sourceDim.toString()));
            }
        }

        // With no options from either file, the dimension gets a random seed, structures on and no
        // bonus chest.
        WorldOptions options = generator.options() != null
                ? generator.options()
                : new WorldOptions(WorldOptions.randomSeed(), true, false);

        LevelData.RespawnData spawn;
        long gameTime;
        // Paper's per-dimension overrides file, inside the dimension's data folder, takes
        // precedence over the level tag for both spawn and game time.
        Path overrides = dimData.resolve("paper").resolve("level_overrides.dat");
        if (Files.exists(overrides)) {
            Dynamic<Tag> paper = new Dynamic<>(NbtOps.INSTANCE, readPaperOverrides(overrides, folder));
            var paperSpawn = paper.get("spawn");
            // A missing or unreadable pos yields DEFAULT; yaw and pitch default to 0, and the
            // spawn is keyed to newKey directly.
            spawn = paperSpawn.get("pos").read(BlockPos.CODEC).result()
                    .map(pos -> LevelData.RespawnData.of(newKey, pos,
                            paperSpawn.get("yaw").asFloat(0f), paperSpawn.get("pitch").asFloat(0f)))
                    .orElse(LevelData.RespawnData.DEFAULT);
            // An absent game_time gives 0.
            gameTime = paper.get("game_time").asLong(0L);
        } else {
            Dynamic<?> level = staged.levelTag();
            // The level tag's spawn carries its own dimension, which keepsSpawn checks before it
            // is re-keyed.
            spawn = level.get("spawn").read(LevelData.RespawnData.CODEC).result()
                    // The level.dat spawn is kept only if it belongs to the imported dimension.
                    .filter(worldSpawn -> keepsSpawn(worldSpawn, sourceDim, save))
                    .map(worldSpawn -> rekey(worldSpawn, newKey))
                    .orElse(LevelData.RespawnData.DEFAULT);
            // The save-wide Time value from the level tag becomes this dimension's game time, or 0
            // when absent.
            gameTime = level.get("Time").asLong(0L);
        }

        // Only the stem, seed and structure flag come from the source; the two true flags and the
        // default provider are the same for every dimension resolved this way.
        WorldsLevelData data = new WorldsLevelData(
                new WorldGeneratorData(stem, options.seed(), options.generateStructures(), true, true,
                        DefaultServerLevelProvider.DEFAULT),
                new WorldSettingsData(spawn, true),
                gameTime);
        // The warnings are copied into an immutable list.
        return new ResolvedDimension(sourceDim, newKey, stem, data, List.copyOf(warnings));
    }

    /**
     * Copies the root per-world state files into the dimension's data folder, optionally with
     * the random sequences.
     */
    public static void copyRootState(StagedImport staged, Identifier sourceDim, boolean randomSequences) {
        Path dimData = dimensionData(staged, ResourceKey.create(Registries.DIMENSION, sourceDim));
        Path rootData = staged.access().getLevelPath(LevelResource.DATA);
        // Random sequences are added only when the caller asks for them.
        List<StateFile> files = randomSequences ? ROOT_STATE_WITH_SEQUENCES : ROOT_STATE;
        try {
            for (StateFile state : files) {
                // Copies keep the vanilla name; the own type is only checked for existence, so a
                // dimension that already has its PerWorldGameRules file gets no copy of the root
                // game rules.
                Path target = file(dimData, state.vanilla());
                Path root = file(rootData, state.vanilla());
                // Fill-only: existing dimension state, vanilla or own, is never overwritten.
                if (Files.exists(target) || Files.exists(file(dimData, state.own())) || !Files.exists(root)) {
                    continue;
                }
                // The dimension's data folder may not exist yet, so it is created first.
                Files.createDirectories(target.getParent());
                Files.copy(root, target);
            }
        } catch (IOException e) {
            // The first I/O failure stops the loop; files already copied stay in place.
            throw ImportException.failed(sourceDim, e);
        }
    }

    /**
     * Whether a level.dat spawn is the spawn of the dimension being imported.
     *
     * <p>A spawn in this dimension is kept, one in another dimension of the save is not; any other
     * spawn is kept only if this is the save's single non-empty dimension.
     */
    private static boolean keepsSpawn(LevelData.RespawnData spawn, Identifier sourceDim, SourceSave save) {
        Identifier spawnDim = spawn.dimension().identifier();
        if (spawnDim.equals(sourceDim)) {
            return true;
        }
        // A spawn in another dimension of the same save never belongs to this one.
        if (save.dimensionIds().contains(spawnDim)) {
            return false;
        }
        // For example, with non-empty dimension a and empty dimension b, a spawn in an unknown
        // dimension x is kept when importing a, because the filtered list is [a], and dropped when
        // importing b.
        return save.dimensions().stream().filter(dimension -> !dimension.empty())
                .map(SourceDimension::id).toList().equals(List.of(sourceDim));
    }

    /** Re-keys a source {@link LevelData.RespawnData} onto the destination dimension. */
    private static LevelData.RespawnData rekey(LevelData.RespawnData spawn, ResourceKey<Level> newKey) {
        // Position, yaw and pitch are carried over unchanged; only the dimension changes.
        return LevelData.RespawnData.of(newKey, spawn.pos(), spawn.yaw(), spawn.pitch());
    }

    /** Reads the generator for {@code key} from a {@code world_gen_settings} file, parsing the raw tag if needed. */
    private static Generator readGenerator(SavedDataStorage storage, Path dataDir, ResourceKey<LevelStem> key,
            RegistryAccess reg) {
        // The decoded saved data is tried first; it only helps when it contains a stem under
        // exactly this key.
        WorldGenSettings settings = storage.get(WorldGenSettings.TYPE);
        if (settings != null && settings.dimensions().dimensions().get(key) instanceof LevelStem stem) {
            return new Generator(settings.options(), stem, null);
        }
        // Otherwise the raw tag is data-fixed to the current version and parsed piece by piece, so
        // options can still be returned when the stem fails to parse.
        try {
            CompoundTag data = storage.readTagFromDisk(file(dataDir, WorldGenSettings.TYPE),
                            DataFixTypes.SAVED_DATA_WORLD_GEN_SETTINGS, currentVersion())
                    .getCompoundOrEmpty("data");
            RegistryOps<Tag> ops = reg.createSerializationContext(NbtOps.INSTANCE);
            // Options that fail to parse become null instead of failing the read.
            WorldOptions options = WorldOptions.CODEC.codec().parse(ops, data).result().orElse(null);
            // Dimensions are looked up by the key's string id inside the dimensions compound.
            Tag entry = data.getCompoundOrEmpty("dimensions").get(key.identifier().toString());
            if (entry == null) {
                return new Generator(options, null,
                        "no " + key.identifier() + " in " + WorldGenSettings.TYPE.id());
            }
            var parsedStem = LevelStem.CODEC.parse(ops, entry);
            // On success the error is null; on failure the stem is null and the error carries the
            // codec message.
            return new Generator(options, parsedStem.result().orElse(null),
                    parsedStem.error().map(DataResult.Error::message).orElse(null));
        } catch (IOException | RuntimeException e) {
            // Any failure gives a Generator with neither options nor stem; String.valueOf turns a
            // null message into the text "null".
            return new Generator(null, null, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Finds which of the vanilla environments a dimension generates from, by its dragon fight
     * file or the biomes of its stored chunks.
     */
    private static ResourceKey<LevelStem> environment(StagedImport staged, ResourceKey<Level> sourceKey, String folder,
            RegistryAccess reg) {
        Path dimDir = staged.access().getDimensionPath(sourceKey);
        // A dragon fight file marks an End dimension.
        if (Files.exists(file(dimDir.resolve(LevelResource.DATA.id()), EnderDragonFight.TYPE))) {
            // This check comes before any chunk is read, so an End dimension costs no region scan.
            return LevelStem.END;
        }
        // Every chunk is fixed with an overworld context and no generator type, since the real
        // environment is what is being found.
        CompoundTag context = ChunkMap.getChunkDataFixContextTag(Level.OVERWORLD, Optional.empty());
        Registry<Biome> biomes = reg.lookupOrThrow(Registries.BIOME);
        Path regionDir = dimDir.resolve("region");
        try (SimpleRegionStorage storage = new SimpleRegionStorage(
                        new RegionStorageInfo(staged.access().getLevelId(), sourceKey, "chunk"),
                        regionDir, DataFixers.getDataFixer(), false, DataFixTypes.CHUNK);
                var files = Files.list(regionDir)) {
            // Region files are visited in sorted name order, so the first chunk with a recognised
            // biome decides, and the result is the same for the same files.
            for (Path regionFile : files.sorted().toList()) {
                // The region header lists the chunks the region stores.
                for (ChunkPos pos : RegionHeaders.storedChunks(regionFile)) {
                    // Each read is waited on before the next one starts.
                    var chunk = storage.read(pos).join();
                    if (chunk.isEmpty()) {
                        continue;
                    }
                    // Upgrading to the current data version gives the section and biome layout
                    // that environmentOf reads.
                    CompoundTag upgraded = storage.upgradeChunkTag(chunk.get(), -1, context, currentVersion());
                    // Chunks that have not reached the NOISE_BIOMES status are skipped because
                    // their biomes have not been set yet.
                    if (!SerializableChunkData.getChunkStatusFromTag(upgraded).isOrAfter(ChunkStatus.NOISE_BIOMES)) {
                        continue;
                    }
                    ResourceKey<LevelStem> environment = environmentOf(upgraded, biomes);
                    if (environment != null) {
                        return environment;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // Read and upgrade failures are reported as a generator error for this dimension.
            throw new ImportException(e, "exception.generator", sourceKey.identifier(), folder, e);
        }
        // Reached when no region file holds a chunk with any biome known to the registry.
        throw new ImportException("exception.generator", sourceKey.identifier(), folder,
                "no chunk with a known biome in " + regionDir);
    }

    /** Reads an already-upgraded chunk's per-section biome palettes for a nether, end or overworld biome. */
    private static @Nullable ResourceKey<LevelStem> environmentOf(CompoundTag chunk, Registry<Biome> biomes) {
        // Nether and End return at once; an overworld biome is only remembered, so a later nether
        // or end biome still wins. For example, the palette [plains, unknown, nether_wastes] gives
        // NETHER.
        ResourceKey<LevelStem> environment = null;
        for (CompoundTag section : chunk.getListOrEmpty("sections").compoundStream().toList()) {
            // The noise_biomes compound is used when present, else biomes; a section with neither
            // has an empty palette.
            ListTag palette = section.getCompound("noise_biomes")
                    .orElseGet(() -> section.getCompoundOrEmpty("biomes"))
                    .getListOrEmpty("palette");
            for (int i = 0; i < palette.size(); i++) {
                Optional<Holder.Reference<Biome>> biome = palette.getString(i)
                        .map(Identifier::tryParse)
                        .flatMap(biomes::get);
                if (biome.isEmpty()) {
                    continue; // unknown biome — no signal
                }
                if (biome.get().is(BiomeTags.IS_NETHER)) {
                    return LevelStem.NETHER;
                }
                if (biome.get().is(BiomeTags.IS_END)) {
                    return LevelStem.END;
                }
                environment = LevelStem.OVERWORLD;
            }
        }
        // Null means no biome in any section was found in the registry.
        return environment;
    }

    /** Reads the Paper overrides file, unwrapping the data-version wrapper if present. */
    private static CompoundTag readPaperOverrides(Path file, String folder) {
        try {
            CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            // A file with a data compound is unwrapped; otherwise the whole tag is used as is.
            return tag.getCompound("data").orElse(tag);
        } catch (IOException e) {
            // Unlike a missing file, an unreadable overrides file fails the import.
            throw ImportException.failed(folder, e);
        }
    }

    /** The saved-data storage rooted at {@code dataDir}. */
    private static SavedDataStorage storage(Path dataDir, RegistryAccess reg) {
        return new SavedDataStorage(dataDir, DataFixers.getDataFixer(), reg);
    }

    /** Where {@code dimension}'s data files live, whether or not they exist yet. */
    private static Path dimensionData(StagedImport staged, ResourceKey<Level> dimension) {
        return staged.access().getDimensionPath(dimension).resolve(LevelResource.DATA.id());
    }

    /** The file a saved-data type persists to under {@code dataDir}. */
    static Path file(Path dataDir, SavedDataType<?> type) {
        // The type's id gets a .dat suffix and is resolved against dataDir, so namespace and path
        // decide the file location.
        return type.id().withSuffix(".dat").resolveAgainst(dataDir);
    }

    /** The current data version. */
    static int currentVersion() {
        // Used as the target version whenever saved data or chunks are upgraded on read.
        return SharedConstants.getCurrentVersion().dataVersion().version();
    }

    /**
     * A vanilla-named per-world file and this mod's own per-dimension counterpart of it.
     */
    private record StateFile(SavedDataType<?> vanilla, SavedDataType<?> own) {}

    /**
     * What the source said about a dimension's generator: {@code error} is why the stem could not
     * be parsed, {@code options} are the seed and structure flags and survive even when the stem
     * cannot.
     */
    private record Generator(@Nullable WorldOptions options, @Nullable LevelStem stem, @Nullable String error) {

        /**
         * The starting value in resolve; its null stem is what makes the root world_gen_settings
         * be consulted.
         */
        static final Generator NONE = new Generator(null, null, null);
    }
}
