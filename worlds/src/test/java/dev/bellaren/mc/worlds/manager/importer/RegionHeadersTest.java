/*
 * Tests RegionHeaders on hand-built region files. storedChunks turns each filled location entry
 * into a chunk position offset by the region coordinates in the file name. hasStoredChunk looks
 * through a folder for a region file with any such chunk.
 */
package dev.bellaren.mc.worlds.manager.importer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegionHeadersTest {
    @TempDir
    Path dir;

    /** A region file: location table, timestamp table, one data sector; entry = sector offset << 8 | sector count. */
    private Path region(String name, int size, int... storedIndexes) throws IOException {
        // The buffer starts zeroed, so unlisted entries stay empty; 3 * 4096 bytes hold both
        // header tables and one data sector.
        ByteBuffer bytes = ByteBuffer.allocate(size);
        for (int index : storedIndexes) {
            // Entry i sits at byte 4 * i, and each entry points at sector 2 with a length of one
            // sector.
            bytes.putInt(index * 4, 2 << 8 | 1);
        }
        return Files.write(dir.resolve(name), bytes.array());
    }

    @Test
    void locationEntriesBecomeChunksOfTheNamedRegion() throws IOException {
        // Region (-1, 2) starts at chunk (-32, 64). Index 34 is x 2, z 1, giving (-30, 65), and
        // index 1023 is x 31, z 31, giving (-1, 95).
        Path file = region("r.-1.2.mca", 3 * 4096, 0, 34, 1023);
        assertEquals(List.of(new ChunkPos(-32, 64), new ChunkPos(-30, 65), new ChunkPos(-1, 95)),
                RegionHeaders.storedChunks(file));
    }

    @Test
    void fileWithoutBothHeaderSectorsListsNothing() throws IOException {
        // 4096 bytes hold only the location table without the timestamp table, so even the filled
        // entry is not listed.
        assertEquals(List.of(), RegionHeaders.storedChunks(region("r.0.0.mca", 4096, 0)));
    }

    @Test
    void fileNotNamedAsRegionListsNothing() throws IOException {
        // The same content under the extension .mcc is not read as a region.
        assertEquals(List.of(), RegionHeaders.storedChunks(region("r.0.0.mcc", 3 * 4096, 0)));
    }

    @Test
    void hasStoredChunkNeedsOneRegionWithAChunk() throws IOException {
        region("r.0.0.mca", 3 * 4096);
        // A region whose entries are all empty does not count.
        assertFalse(RegionHeaders.hasStoredChunk(dir));
        region("r.0.1.mca", 3 * 4096, 5);
        assertTrue(RegionHeaders.hasStoredChunk(dir));
        // A folder that does not exist gives false rather than an error.
        assertFalse(RegionHeaders.hasStoredChunk(dir.resolve("missing")));
    }
}
