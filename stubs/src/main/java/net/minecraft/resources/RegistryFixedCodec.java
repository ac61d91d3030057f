// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

/** A registered value written as its id; reading looks the id up in the registries of a {@link RegistryOps}. */
public final class RegistryFixedCodec {
    private RegistryFixedCodec() {
    }

    public static <E> Codec<Holder<E>> create(ResourceKey<? extends Registry<E>> registryKey) {
        return new Codec<>() {
            public <T> DataResult<Holder<E>> parse(DynamicOps<T> ops, T input) {
                return Identifier.CODEC.parse(ops, input).flatMap(id -> {
                    if (!(ops instanceof RegistryOps<T> registryOps)) {
                        return DataResult.error(() -> "No registries to look up " + registryKey + " entry " + id);
                    }
                    return registryOps.registries().lookupOrThrow(registryKey).get(id)
                            .<DataResult<Holder<E>>>map(DataResult::success)
                            .orElseGet(() -> DataResult.error(() -> "Unknown " + registryKey + " entry " + id));
                });
            }

            // Any ops can write the id here, where the game's codec needs RegistryOps to write and
            // also checks that the holder belongs to their registries.
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Holder<E> value) {
                return value.unwrapKey().isPresent()
                        ? Identifier.CODEC.encodeStart(ops, value.unwrapKey().get().identifier())
                        : DataResult.error(() -> "Unregistered " + registryKey + " entry " + value.value());
            }
        };
    }
}
