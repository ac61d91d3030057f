// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import org.jspecify.annotations.Nullable;

/** A kind of data an item stack can carry, with the codec it is saved with (none: not saved). */
public final class DataComponentType<T> {
    private final @Nullable Codec<T> codec;

    public DataComponentType(@Nullable Codec<T> codec) {
        this.codec = codec;
    }

    /** How values of this kind are saved; null when they are not saved. */
    public @Nullable Codec<T> codec() {
        return codec;
    }
}
