// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.DynamicOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A world's (or dimension's) saved data: loaded from {@code <data folder>/<namespace>/<path>.dat}
 * on first use, kept in memory, and written back by {@link #saveAndJoin} when dirty. Each file
 * holds {@code {data: <encoded>, DataVersion: <int>}}.
 */
public class SavedDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(SavedDataStorage.class);

    private final Map<SavedDataType<?>, @Nullable SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final DataFixer fixerUpper;
    private final RegistryAccess registries;

    public SavedDataStorage(Path dataFolder, DataFixer fixerUpper, RegistryAccess registries) {
        this.dataFolder = dataFolder;
        this.fixerUpper = fixerUpper;
        this.registries = registries;
    }

    /** The file {@code type} is stored in. */
    public Path getDataFile(SavedDataType<?> type) {
        return type.id().withSuffix(".dat").resolveAgainst(dataFolder);
    }

    /** The stored data, loading it from disk if needed; null when there is none. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> @Nullable T get(SavedDataType<T> type) {
        if (!cache.containsKey(type)) {
            T loaded = readSavedData(type);
            if (loaded == null) {
                return null;
            }
            cache.put(type, loaded);
        }
        return (T) cache.get(type);
    }

    /** The stored data, or a new empty one that is kept from now on. */
    public synchronized <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            set(type, data);
        }
        return data;
    }

    /** Replaces the stored data and marks it to be written. */
    public synchronized <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type, data);
        data.setDirty();
    }

    private <T extends SavedData> @Nullable T readSavedData(SavedDataType<T> type) {
        Path file = getDataFile(type);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            int version = currentVersion();
            CompoundTag tag = readTagFromDisk(file, type.dataFixType(), version);
            Tag data = tag.getCompoundOrEmpty("data");
            return type.codec().parse(ops(), data).result().orElseThrow(
                    () -> new IOException("Could not decode " + type.id() + " from " + file));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Error loading saved data: {}", type, e);
            return null;
        }
    }

    /** Reads a saved-data file and upgrades it from its stored data version to {@code version}. */
    public CompoundTag readTagFromDisk(Path file, @Nullable DataFixTypes fixType, int version) throws IOException {
        CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        int stored = NbtUtils.getDataVersion(tag, 1343);
        return fixType != null ? fixType.update(fixerUpper, tag, stored, version) : tag;
    }

    /** Writes every dirty entry to its file and clears its dirty flag. */
    public synchronized void saveAndJoin() {
        cache.forEach((type, data) -> {
            if (data != null && data.isDirty()) {
                write(type, data);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        Path file = getDataFile(type);
        try {
            CompoundTag tag = new CompoundTag();
            tag.put("data", type.codec().encodeStart(ops(), (T) data).getOrThrow());
            NbtUtils.addCurrentDataVersion(tag);
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(tag, file);
            data.setDirty(false);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not save data to {}", file, e);
        }
    }

    private DynamicOps<Tag> ops() {
        return registries.createSerializationContext(NbtOps.INSTANCE);
    }

    private static int currentVersion() {
        return net.minecraft.SharedConstants.getCurrentVersion().dataVersion().version();
    }
}
