// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reads and writes the binary NBT format: a root is a type byte, a name (modified UTF-8) and the
 * payload. Files are gzip-compressed; region chunks use the uncompressed stream form.
 */
public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return readCompressed(in, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return read(data, accounter);
        }
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (OutputStream out = Files.newOutputStream(file)) {
            writeCompressed(tag, out);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
            write(tag, data);
        }
    }

    /** Reads an uncompressed named root, which must be a compound. */
    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        if (readUnnamedTag(in, accounter) instanceof CompoundTag compound) {
            return compound;
        }
        throw new IOException("Root tag must be a named compound tag");
    }

    public static CompoundTag read(DataInput in) throws IOException {
        return read(in, NbtAccounter.unlimitedHeap());
    }

    /** Writes {@code tag} as the root, with an empty name. */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        writeUnnamedTag(tag, out);
    }

    public static void writeUnnamedTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) {
            out.writeUTF("");
            tag.write(out);
        }
    }

    /**
     * Read failures propagate unchanged here, unlike Minecraft, which catches an IOException from
     * the payload read and rethrows it wrapped in a crash-report exception.
     */
    public static Tag readUnnamedTag(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        if (type == Tag.TAG_END) {
            return EndTag.INSTANCE;
        }
        in.readUTF();
        return readPayload(type, in, accounter);
    }

    private static Tag readPayload(byte type, DataInput in, NbtAccounter accounter) throws IOException {
        switch (type) {
            case Tag.TAG_END:
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                accountBytes(accounter, 9);
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT:
                accountBytes(accounter, 10);
                return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT:
                accountBytes(accounter, 12);
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                accountBytes(accounter, 16);
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT:
                accountBytes(accounter, 12);
                return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE:
                accountBytes(accounter, 16);
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                int length = length(in, accounter, 1);
                byte[] data = new byte[length];
                in.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_STRING: {
                String value = in.readUTF();
                accountBytes(accounter, 36 + 2L * value.length());
                return StringTag.valueOf(value);
            }
            case Tag.TAG_LIST:
                return readList(in, accounter);
            case Tag.TAG_COMPOUND:
                return readCompound(in, accounter);
            case Tag.TAG_INT_ARRAY: {
                int length = length(in, accounter, 4);
                int[] data = new int[length];
                for (int i = 0; i < length; i++) {
                    data[i] = in.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY: {
                int length = length(in, accounter, 8);
                long[] data = new long[length];
                for (int i = 0; i < length; i++) {
                    data[i] = in.readLong();
                }
                return new LongArrayTag(data);
            }
            default:
                throw new NbtFormatException("Invalid tag id: " + type);
        }
    }

    private static void accountBytes(NbtAccounter accounter, long bytes) {
        accounter.accountBytes(bytes);
    }

    private static int length(DataInput in, NbtAccounter accounter, int elementBytes) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new NbtFormatException("Negative array length: " + length);
        }
        accountBytes(accounter, 24 + (long) elementBytes * length);
        return length;
    }

    private static ListTag readList(DataInput in, NbtAccounter accounter) throws IOException {
        accounter.pushDepth();
        try {
            byte type = in.readByte();
            int length = length(in, accounter, 4);
            if (type == Tag.TAG_END && length > 0) {
                throw new NbtFormatException("Missing type on ListTag");
            }
            List<Tag> list = new ArrayList<>(Math.min(length, 1024));
            for (int i = 0; i < length; i++) {
                Tag element = readPayload(type, in, accounter);
                // Unwraps the elements of a list that was written with mixed types.
                if (element instanceof CompoundTag compound && compound.size() == 1
                        && compound.get(ListTag.WRAPPER_KEY) instanceof Tag inner) {
                    element = inner;
                }
                list.add(element);
            }
            return new ListTag(list);
        } finally {
            accounter.popDepth();
        }
    }

    private static CompoundTag readCompound(DataInput in, NbtAccounter accounter) throws IOException {
        accounter.pushDepth();
        try {
            accountBytes(accounter, 48);
            CompoundTag compound = new CompoundTag();
            byte type;
            while ((type = in.readByte()) != Tag.TAG_END) {
                String key = in.readUTF();
                accountBytes(accounter, 36 + 2L * key.length());
                compound.put(key, readPayload(type, in, accounter));
            }
            return compound;
        } finally {
            accounter.popDepth();
        }
    }
}
