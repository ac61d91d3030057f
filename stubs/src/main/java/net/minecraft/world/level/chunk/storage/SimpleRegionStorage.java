// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.chunk.storage;

import com.mojang.datafixers.DataFixer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.ChunkPos;

/**
 * Chunk tags kept in the region files of one folder ({@code r.<x>.<z>.mca}); reads and writes run
 * on the calling thread and complete at once.
 */
public class SimpleRegionStorage implements AutoCloseable {
    private final RegionStorageInfo info;
    private final Path folder;
    private final DataFixer fixerUpper;
    private final boolean sync;
    private final DataFixTypes dataFixType;
    private final Map<Long, RegionFile> regions = new HashMap<>();

    public SimpleRegionStorage(RegionStorageInfo info, Path folder, DataFixer fixerUpper, boolean sync,
            DataFixTypes dataFixType) {
        this.info = info;
        this.folder = folder;
        this.fixerUpper = fixerUpper;
        this.sync = sync;
        this.dataFixType = dataFixType;
    }

    public RegionStorageInfo info() {
        return info;
    }

    /** The region file holding {@code pos}, or null when it does not exist and {@code create} is false. */
    private synchronized RegionFile region(ChunkPos pos, boolean create) throws IOException {
        int regionX = pos.x() >> 5;
        int regionZ = pos.z() >> 5;
        long key = (long) regionX << 32 | (regionZ & 0xFFFFFFFFL);
        RegionFile region = regions.get(key);
        if (region == null) {
            Path file = folder.resolve("r." + regionX + "." + regionZ + ".mca");
            if (!create && !Files.isRegularFile(file)) {
                return null;
            }
            Files.createDirectories(folder);
            region = new RegionFile(file, true);
            regions.put(key, region);
        }
        return region;
    }

    /** The stored tag of the chunk at {@code pos}, as stored (not upgraded). */
    public CompletableFuture<Optional<CompoundTag>> read(ChunkPos pos) {
        try {
            RegionFile region = region(pos, false);
            return CompletableFuture.completedFuture(Optional.ofNullable(region != null ? region.read(pos) : null));
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    public CompletableFuture<Void> write(ChunkPos pos, CompoundTag tag) {
        try {
            region(pos, true).write(pos, tag);
            if (sync) {
                region(pos, true).flush();
            }
            return CompletableFuture.completedFuture(null);
        } catch (IOException e) {
            return CompletableFuture.failedFuture(new UncheckedIOException(e));
        }
    }

    /**
     * Upgrades a stored chunk tag from its data version ({@code defaultVersion} when unstamped) to
     * {@code targetVersion}; the context tag tells the fixer about the dimension. The stand-in's
     * fixer has no fixes, so only the version stamp changes.
     */
    public CompoundTag upgradeChunkTag(CompoundTag tag, int defaultVersion, CompoundTag context, int targetVersion) {
        int version = NbtUtils.getDataVersion(tag, defaultVersion);
        CompoundTag fixed = dataFixType.update(fixerUpper, tag, version, targetVersion);
        if (version < targetVersion) {
            fixed.putInt("DataVersion", targetVersion);
        }
        return fixed;
    }

    public synchronized void flush() throws IOException {
        for (RegionFile region : regions.values()) {
            region.flush();
        }
    }

    @Override
    public synchronized void close() throws IOException {
        IOException failure = null;
        for (RegionFile region : regions.values()) {
            try {
                region.close();
            } catch (IOException e) {
                failure = e;
            }
        }
        regions.clear();
        if (failure != null) {
            throw failure;
        }
    }
}
