/*
 * Gives each numbered map file of a source save a new id from the server's overworld, copies the
 * maps into the server's data folder under those ids, and rewrites the minecraft:map_id values in
 * the chunk and entity regions of the imported dimensions. sourceMapIds collects the old ids,
 * allocate turns them into an old-to-new table, and remap consumes that table. Map ids missing
 * from the table are left unchanged in the regions. A map whose dimension was imported is pointed
 * at the new dimension id; any other map is copied locked.
 */
package dev.bellaren.mc.worlds.manager.importer;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.util.DimensionDetectionUtil;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.util.worldupdate.RegionStorageUpgrader;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Copies a source save's map files in under fresh ids, and rewrites the chunk references to them.
 */
public final class MapRemapper {

    /** The key item data references a map by. */
    private static final String MAP_ID_KEY = "minecraft:map_id";

    /** The chunk tags whose contents are searched for map references. */
    private static final List<String> ITEM_HOLDERS = List.of("block_entities", "entities", "Entities");

    private MapRemapper() {}

    /** The map ids of the source save, taken from the files on disk. */
    public static IntList sourceMapIds(StagedImport staged) {
        IntList ids = new IntArrayList();
        // The folder is derived from map 0's file path, so it always follows the same layout as
        // mapFile.
        Path folder = mapFile(sourceData(staged), new MapId(0)).getParent();
        // A save without a maps folder yields an empty list.
        if (!Files.isDirectory(folder)) {
            return ids;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.dat")) {
            for (Path file : files) {
                String name = file.getFileName().toString();
                try {
                    // The .dat suffix is stripped and the rest must parse as an integer; any other
                    // name is skipped.
                    int id = Integer.parseInt(name.substring(0, name.length() - ".dat".length()));
                    // Negative numbers and non-regular files such as directories are skipped.
                    if (id >= 0 && Files.isRegularFile(file)) {
                        ids.add(id);
                    }
                } catch (NumberFormatException ignored) {
                    // Not a numbered map file.
                }
            }
        } catch (IOException e) {
            // A listing failure is only logged, and the ids gathered so far are still returned.
            McWorldMod.LOGGER.warn("Failed to list the maps in {}", folder, e);
        }
        // Ids come back in ascending order whatever order the directory listed them in.
        ids.sort(null);
        return ids;
    }

    /**
     * Allocates a fresh id for each of {@code ids} from {@code server}'s overworld.
     */
    public static Int2IntMap allocate(MinecraftServer server, IntList ids) {
        Int2IntOpenHashMap map = new Int2IntOpenHashMap(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            // Each call reserves a new id on the server's overworld; a duplicated source id would
            // reserve twice, with the later id replacing the earlier one in the map.
            map.put(ids.getInt(i), server.overworld().getFreeMapId().id());
        }
        return map;
    }

    /**
     * Copies every map in under its {@code table} id and rewrites the references in the chunk and
     * entity regions of every dimension.
     */
    static void remap(ImportJob job, StagedImport staged, Int2IntMap table, List<ResolvedDimension> dims) {
        // Source dimension ids are mapped to new ones as strings, matching how a map's dimension
        // field is stored.
        Map<String, String> dimensions = new HashMap<>();
        for (ResolvedDimension dim : dims) {
            dimensions.put(dim.sourceDim().toString(), dim.newKey().identifier().toString());
        }
        Path serverData = job.storage().getLevelPath(LevelResource.DATA);
        for (var it = table.int2IntEntrySet().iterator(); it.hasNext(); ) {
            Int2IntMap.Entry entry = it.next();
            // Every map file is written before any region is rewritten.
            writeMap(staged, mapFile(sourceData(staged), new MapId(entry.getIntKey())),
                    mapFile(serverData, new MapId(entry.getIntValue())), dimensions);
        }
        // The builder is shared by every pass, and its tag modifier rewrites map ids on each tag
        // it is given, at the current data version.
        RegionStorageUpgrader.Builder builder = new RegionStorageUpgrader.Builder(DataFixers.getDataFixer())
                .trackProgress(job.progress())
                .addTagModifier(LevelDataResolver.currentVersion(), (pos, tag) -> replaceMapIds(tag, table));
        for (ResolvedDimension dim : dims) {
            // The data-fix context is built per dimension from its new key and its stem's type and
            // generator.
            CompoundTag context = ChunkMap.getChunkDataFixContextTag(
                    DimensionDetectionUtil.chunkFixContextDimension(dim.newKey(), dim.stem().type()),
                    dim.stem().generator().getTypeNameForDataFixer());
            ResourceKey<Level> sourceKey = ResourceKey.create(Registries.DIMENSION, dim.sourceDim());
            // Each dimension gets two passes: chunk regions in region with the context tag, then
            // entity regions in entities without it.
            for (RegionStorageUpgrader.Builder upgrader : List.of(
                    builder.copy()
                            .setDataFixType(DataFixTypes.CHUNK).setType("chunk").setFolderName("region")
                            .setDataFixContextTag(context),
                    builder.copy()
                            .setDataFixType(DataFixTypes.ENTITY_CHUNK).setTypeAndFolderName("entities"))) {
                RegionStorageUpgrader region = upgrader.build(0);
                // The upgrader reads the source dimension's regions from the staged save.
                region.init(sourceKey, staged.access());
                region.upgrade();
            }
        }
    }

    /** The source save's {@code data/} directory. */
    private static Path sourceData(StagedImport staged) {
        return staged.access().getLevelPath(LevelResource.DATA);
    }

    /** The file a map persists to under {@code dataDir}. */
    private static Path mapFile(Path dataDir, MapId id) {
        return Identifier.withDefaultNamespace(id.key()).withSuffix(".dat").resolveAgainst(dataDir);
    }

    /** Re-points a map at its new dimension and writes it under its new id. */
    private static void writeMap(
            StagedImport staged, Path source, Path target, Map<String, String> dimensions) {
        try {
            CompoundTag tag = staged.rootData()
                    .readTagFromDisk(source, DataFixTypes.SAVED_DATA_MAP_DATA, LevelDataResolver.currentVersion());
            CompoundTag data = tag.getCompoundOrEmpty("data");
            // An absent dimension field or a dimension that was not imported both give null.
            String newDimension = data.getString("dimension").map(dimensions::get).orElse(null);
            if (newDimension != null) {
                data.putString("dimension", newDimension);
            } else {
                // No imported dimension to anchor the map to: keep the pixels, but lock it.
                data.putBoolean("locked", true);
            }
            // The tag was data-fixed on read, so it is stamped with the current version before
            // writing.
            NbtUtils.addCurrentDataVersion(tag);
            Files.createDirectories(target.getParent());
            NbtIo.writeCompressed(tag, target);
        } catch (IOException | RuntimeException e) {
            // A failed map is logged and skipped, and the remaining maps are still copied.
            McWorldMod.LOGGER.error("Failed to copy map {} to {}", source, target, e);
        }
    }

    /** Rewrites every map reference in {@code chunk}, reporting whether anything changed. */
    private static boolean replaceMapIds(CompoundTag chunk, Int2IntMap table) {
        boolean changed = false;
        for (String key : ITEM_HOLDERS) {
            Tag holder = chunk.get(key);
            if (holder != null) {
                // The |= keeps every holder visited even after one reports a change.
                changed |= replaceIn(holder, table);
            }
        }
        return changed;
    }

    /** Walks a holder's tree for {@code minecraft:map_id} entries. */
    private static boolean replaceIn(Tag tag, Int2IntMap table) {
        boolean changed = false;
        switch (tag) {
            case CompoundTag compound -> {
                for (String key : compound.keySet()) {
                    Tag value = compound.get(key);
                    // For example, with table {3→12}, an int map_id 3 becomes 12 while map_id 5
                    // stays as is; a map_id key of another tag type is searched like any other
                    // value.
                    if (MAP_ID_KEY.equals(key) && value instanceof IntTag intTag) {
                        int mapId = intTag.value();
                        if (table.containsKey(mapId)) {
                            compound.putInt(key, table.get(mapId));
                            changed = true;
                        }
                    } else {
                        // Nested compounds and lists are searched at any depth, so references
                        // inside containers are also found.
                        changed |= replaceIn(value, table);
                    }
                }
            }
            case ListTag list -> {
                for (Tag element : list) {
                    // List elements are searched in turn, and any change in one of them marks the
                    // whole holder as changed.
                    changed |= replaceIn(element, table);
                }
            }
            default -> {
                // A scalar holds no map reference.
            }
        }
        return changed;
    }
}
