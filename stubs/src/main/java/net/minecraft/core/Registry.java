// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.Optional;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/** A registry of values of type T, looked up by key or id. */
public interface Registry<T> extends HolderGetter<T> {
    /** The key of this registry. */
    ResourceKey<? extends Registry<T>> key();

    /** The value registered under {@code key}, or null. */
    @Nullable T getValue(@Nullable ResourceKey<T> key);

    /** The value registered under {@code id}, or null. */
    @Nullable T getValue(@Nullable Identifier id);

    /** The id {@code value} is registered under, or null. */
    @Nullable Identifier getKey(T value);

    /** The ids in use, in registration order. */
    Set<Identifier> keySet();

    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    Optional<Holder.Reference<T>> get(Identifier id);

    /** The holder registered under {@code key}; an IllegalStateException if there is none. */
    @Override
    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    /** The values in {@code tag}, as holders; empty if the tag is not bound here. */
    Optional<HolderSet.Named<T>> get(TagKey<T> tag);

    /** The values in {@code tag}, as holders; an IllegalStateException if the tag is not bound here. */
    default HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        return get(tag).orElseThrow(() -> new IllegalStateException("Missing tag " + tag + " in registry " + key()));
    }

    /** A value of this registry written as the id it is registered under. */
    default Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> {
            T value = getValue(id);
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown " + key() + " entry " + id);
        }, this::getKey);
    }

    /** Registers {@code value} under the full id {@code id} ("namespace:path") and returns it. */
    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        Identifier parsed = Identifier.tryParse(id);
        if (parsed == null) {
            throw new IllegalArgumentException("Not a valid id: " + id);
        }
        return register(registry, parsed, value);
    }

    /** Registers {@code value} under {@code id} in {@code registry} (a MappedRegistry) and returns it. */
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
