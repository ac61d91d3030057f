// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.chunk.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.ChunkPos;

import org.jspecify.annotations.Nullable;

/**
 * One Anvil region file (32x32 chunks): a 4 KiB table of chunk locations (sector offset and
 * count), a 4 KiB table of timestamps, then chunk payloads in 4 KiB sectors. A payload is its
 * length, a compression byte (1 gzip, 2 zlib, 3 none; +128 when stored in an external
 * c.x.z.mcc file) and the compressed NBT. New payloads are written zlib-compressed.
 */
public class RegionFile implements AutoCloseable {
    private static final int SECTOR_BYTES = 4096;
    private static final int ENTRIES = 1024;
    private static final byte GZIP = 1;
    private static final byte ZLIB = 2;
    private static final byte NONE = 3;
    private static final int EXTERNAL = 128;

    private final Path path;
    private final FileChannel file;
    private final int[] offsets = new int[ENTRIES];
    private final int[] timestamps = new int[ENTRIES];

    public RegionFile(Path path, boolean writable) throws IOException {
        this.path = path;
        this.file = writable
                ? FileChannel.open(path, StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE)
                : FileChannel.open(path, StandardOpenOption.READ);
        ByteBuffer header = ByteBuffer.allocate(2 * SECTOR_BYTES);
        while (header.hasRemaining() && file.read(header, header.position()) > 0) {
            // keep reading until the header is full or the file ends
        }
        if (header.position() < 2 * SECTOR_BYTES && writable) {
            // A new or truncated file starts with empty tables.
            file.write(ByteBuffer.allocate(2 * SECTOR_BYTES - header.position()), header.position());
        }
        header.flip();
        for (int i = 0; i < ENTRIES && header.remaining() >= 4; i++) {
            offsets[i] = header.getInt();
        }
        for (int i = 0; i < ENTRIES && header.remaining() >= 4; i++) {
            timestamps[i] = header.getInt();
        }
    }

    private static int index(ChunkPos pos) {
        return (pos.x() & 31) + (pos.z() & 31) * 32;
    }

    public boolean hasChunk(ChunkPos pos) {
        return offsets[index(pos)] != 0;
    }

    /** The chunks this file stores, given the region's lowest chunk. */
    public List<ChunkPos> storedChunks(ChunkPos min) {
        List<ChunkPos> chunks = new ArrayList<>();
        for (int i = 0; i < ENTRIES; i++) {
            if (offsets[i] != 0) {
                chunks.add(new ChunkPos(min.x() + (i & 31), min.z() + (i >> 5)));
            }
        }
        return chunks;
    }

    /** The chunk's tag, or null when the chunk is not stored. */
    public @Nullable CompoundTag read(ChunkPos pos) throws IOException {
        int location = offsets[index(pos)];
        if (location == 0) {
            return null;
        }
        long start = (long) (location >>> 8) * SECTOR_BYTES;
        ByteBuffer head = ByteBuffer.allocate(5);
        file.read(head, start);
        head.flip();
        // This check and the length check below throw; Minecraft instead logs a truncated header
        // or a bad length and reads the chunk as absent.
        if (head.remaining() < 5) {
            throw new IOException("Chunk " + pos + " in " + path + " lies outside the file");
        }
        int length = head.getInt();
        int compression = head.get() & 0xFF;
        byte[] data;
        if ((compression & EXTERNAL) != 0) {
            data = Files.readAllBytes(externalFile(pos));
            compression &= ~EXTERNAL;
        } else {
            if (length <= 1 || length - 1 > (location & 0xFF) * SECTOR_BYTES) {
                throw new IOException("Chunk " + pos + " in " + path + " has a bad length " + length);
            }
            ByteBuffer body = ByteBuffer.allocate(length - 1);
            while (body.hasRemaining() && file.read(body, start + 5 + body.position()) > 0) {
                // keep reading the payload
            }
            data = body.array();
        }
        try (DataInputStream in = new DataInputStream(decompress(compression, new ByteArrayInputStream(data)))) {
            return NbtIo.read(in, NbtAccounter.unlimitedHeap());
        }
    }

    private static InputStream decompress(int compression, InputStream in) throws IOException {
        return switch (compression) {
            case GZIP -> new GZIPInputStream(in);
            case ZLIB -> new InflaterInputStream(in);
            case NONE -> in;
            // Only ids 1 to 3 can be read in this stub; Minecraft also reads LZ4 (4).
            default -> throw new IOException("Unsupported chunk compression " + compression);
        };
    }

    /** Stores the chunk's tag, reusing its sectors when it fits and appending otherwise. */
    public void write(ChunkPos pos, CompoundTag tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(bytes))) {
            NbtIo.write(tag, out);
        }
        byte[] data = bytes.toByteArray();
        int sectors = (data.length + 5 + SECTOR_BYTES - 1) / SECTOR_BYTES;
        // A payload over 255 sectors throws here; Minecraft writes it to the external c.x.z.mcc
        // file and keeps only a stub in the region.
        if (sectors > 255) {
            throw new IOException("Chunk " + pos + " is too large for " + path);
        }
        int index = index(pos);
        int location = offsets[index];
        // A payload that no longer fits its old sectors goes to the end of the file, and the old
        // sectors are never used again; Minecraft keeps a map of free sectors and fills the gaps.
        int sector = location != 0 && (location & 0xFF) >= sectors
                ? location >>> 8
                : (int) Math.max(2, (file.size() + SECTOR_BYTES - 1) / SECTOR_BYTES);
        ByteBuffer payload = ByteBuffer.allocate(sectors * SECTOR_BYTES);
        payload.putInt(data.length + 1).put(ZLIB).put(data).rewind();
        file.write(payload, (long) sector * SECTOR_BYTES);
        Files.deleteIfExists(externalFile(pos));
        offsets[index] = sector << 8 | sectors;
        timestamps[index] = (int) (System.currentTimeMillis() / 1000L);
        ByteBuffer entry = ByteBuffer.allocate(4);
        entry.putInt(offsets[index]).flip();
        file.write(entry, index * 4L);
        entry.clear();
        entry.putInt(timestamps[index]).flip();
        file.write(entry, SECTOR_BYTES + index * 4L);
    }

    private Path externalFile(ChunkPos pos) {
        return path.resolveSibling("c." + pos.x() + "." + pos.z() + ".mcc");
    }

    public void flush() throws IOException {
        file.force(true);
    }

    @Override
    public void close() throws IOException {
        // Unlike Minecraft's close, this does not force pending writes to disk first; call flush
        // for that.
        file.close();
    }
}
