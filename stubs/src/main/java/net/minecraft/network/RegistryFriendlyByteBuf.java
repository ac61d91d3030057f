// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network;

import java.util.Arrays;

/** A buffer of bytes for network messages: written at its end, read from its start. */
public class RegistryFriendlyByteBuf {
    private byte[] data = new byte[16];
    private int readerIndex;
    private int writerIndex;

    /** Appends {@code value}, big-endian. */
    public void writeInt(int value) {
        if (writerIndex + 4 > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + 4));
        }
        for (int shift = 24; shift >= 0; shift -= 8) {
            data[writerIndex++] = (byte) (value >>> shift);
        }
    }

    /** Reads the next int, big-endian. */
    public int readInt() {
        if (readerIndex + 4 > writerIndex) {
            throw new IndexOutOfBoundsException("Not enough bytes to read an int");
        }
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[readerIndex++] & 0xFF);
        }
        return value;
    }
}
