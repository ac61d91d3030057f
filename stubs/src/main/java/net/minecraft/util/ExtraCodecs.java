// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.function.Function;

/** Codecs beyond the basic ones. */
public final class ExtraCodecs {
    /** A float above 0. */
    public static final Codec<Float> POSITIVE_FLOAT = Codec.FLOAT.comapFlatMap(
            value -> value > 0.0F ? DataResult.success(value) : DataResult.error(() -> "Value must be positive: " + value),
            Function.identity());

    /** A colour with alpha, as one packed ARGB int. */
    public static final Codec<Integer> ARGB_COLOR_CODEC = Codec.INT;

    private ExtraCodecs() {
    }

    /** {@code codec}, refusing to read an empty list. */
    public static <T> Codec<List<T>> nonEmptyList(Codec<List<T>> codec) {
        return codec.comapFlatMap(
                list -> list.isEmpty() ? DataResult.error(() -> "List must have contents") : DataResult.success(list),
                Function.identity());
    }
}
