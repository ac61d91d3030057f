/*
 * Lists the chunks a region file stores by reading only its first 4096-byte sector, the location
 * table, and never the chunk data. The origin chunk comes from the file name r.x.z.mca, and each
 * nonzero table entry at index i becomes one chunk at an offset derived from i. hasStoredChunk
 * runs storedChunks over every file in a directory and stops at the first one that lists a chunk.
 * I/O errors, unparseable names and files too short for a header all give an empty answer instead
 * of an exception.
 */
package dev.bellaren.mc.worlds.manager.importer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.world.level.ChunkPos;

import org.jspecify.annotations.Nullable;

/**
 * Reads region-file headers just far enough to answer questions about a source before decoding it.
 */
public final class RegionHeaders {
    // r.<x>.<z>.mca
    private static final Pattern REGION_FILE = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.mca");
    /**
     * One sector holds the 1024 four-byte location entries, so a single full sector is the whole
     * table.
     */
    private static final int SECTOR_BYTES = 4096;
    // location-table entries: one per chunk of a 32x32 region
    private static final int ENTRIES = 1024;

    private RegionHeaders() {
    }

    /**
     * Whether any of the directory's regions stores a chunk. Only headers are read. An unreadable
     * directory counts as empty.
     */
    public static boolean hasStoredChunk(final Path regionDir) {
        if (!Files.isDirectory(regionDir)) return false;
        try (Stream<Path> files = Files.list(regionDir)) {
            // anyMatch stops at the first file with a chunk, so later files' headers are never
            // read.
            return files.anyMatch(file -> !storedChunks(file).isEmpty());
        } catch (final IOException | UncheckedIOException e) {
            // The stream from Files.list can throw UncheckedIOException while it iterates, so both
            // exception types are caught.
            return false;
        }
    }

    /** The chunks stored in one region file. Not a region file lists as empty. Headers are read only. */
    public static List<ChunkPos> storedChunks(final Path regionFile) {
        final Matcher matcher = REGION_FILE.matcher(regionFile.getFileName().toString());
        if (!matcher.matches() || !Files.isRegularFile(regionFile)) return List.of();
        final ChunkPos min;
        final IntBuffer locations;
        try {
            // A coordinate too long for an int fails parseInt, which makes the file list as empty.
            min = ChunkPos.minFromRegion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
            locations = readLocations(regionFile);
        } catch (final IOException | NumberFormatException e) {
            return List.of();
        }
        final List<ChunkPos> chunks = new ArrayList<>();
        // A null table from readLocations skips the loop and returns an empty list.
        for (int index = 0; locations != null && index < ENTRIES; index++) {
            // a zero location entry means no chunk is stored there
            if (locations.get(index) != 0) {
                // Entries run row by row, 32 per row: index 33 gives x offset 33 & 31 = 1 and z
                // offset 33 >> 5 = 1.
                chunks.add(new ChunkPos(min.x() + (index & 31), min.z() + (index >> 5)));
            }
        }
        return chunks;
    }

    /**
     * The region header's location table, or null when the file is too small to hold one. Only the
     * header sector is read.
     */
    private static @Nullable IntBuffer readLocations(final Path regionFile) throws IOException {
        // Files shorter than two sectors count as having no table, even when the first sector is
        // complete.
        if (Files.size(regionFile) < 2L * SECTOR_BYTES) return null;
        final ByteBuffer header = ByteBuffer.allocate(SECTOR_BYTES);
        try (final SeekableByteChannel channel = Files.newByteChannel(regionFile, StandardOpenOption.READ)) {
            // One read may fill only part of the buffer, so reading repeats until all 4096 bytes
            // have arrived.
            while (header.hasRemaining()) {
                if (channel.read(header) < 0) return null; // smaller than its own header, not a region file
            }
            // flip moves the buffer back to the start for reading; the int view uses the buffer's
            // default big-endian order, one int per entry.
            return header.flip().asIntBuffer();
        }
    }
}
