// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.codec;

import java.util.function.Function;

/** Writes values of type V to, and reads them from, a network buffer of type B. */
public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** A codec of O, sent as this codec's V: {@code to} after reading, {@code from} before writing. */
    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return new StreamCodec<>() {
            @Override
            public O decode(B buffer) {
                return to.apply(self.decode(buffer));
            }

            @Override
            public void encode(B buffer, O value) {
                self.encode(buffer, from.apply(value));
            }
        };
    }
}
