// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.network;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/** A text as written ({@code raw}) and, if it was filtered for some players, as filtered. */
public record Filterable<T>(T raw, Optional<T> filtered) {
    /** The same text for everyone. */
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }

    /** Saved as {@code raw} and, if present, {@code filtered}. */
    public static <T> Codec<Filterable<T>> codec(Codec<T> codec) {
        return RecordCodecBuilder.create(instance -> instance.group(
                codec.fieldOf("raw").forGetter(Filterable::raw),
                codec.optionalFieldOf("filtered").forGetter(Filterable::filtered)
        ).apply(instance, Filterable::new));
    }
}
