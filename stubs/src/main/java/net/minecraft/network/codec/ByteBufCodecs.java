// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

/** Stream codecs of plain values. */
public final class ByteBufCodecs {
    /** An int as four bytes. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> INT = new StreamCodec<>() {
        @Override
        public Integer decode(RegistryFriendlyByteBuf buffer) {
            return buffer.readInt();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Integer value) {
            buffer.writeInt(value);
        }
    };

    private ByteBufCodecs() {
    }
}
