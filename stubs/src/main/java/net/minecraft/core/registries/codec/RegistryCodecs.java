// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core.registries.codec;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Codecs of registered values. */
public final class RegistryCodecs {
    private RegistryCodecs() {
    }

    /**
     * A set of values of {@code registryKey}: written as {@code "#tag"}, one id, or a list of ids; read
     * through the registries of a {@link RegistryOps}.
     */
    public static <E> Codec<HolderSet<E>> holderSet(ResourceKey<? extends Registry<E>> registryKey) {
        return new Codec<>() {
            public <T> DataResult<HolderSet<E>> parse(DynamicOps<T> ops, T input) {
                if (!(ops instanceof RegistryOps<T> registryOps)) {
                    return DataResult.error(() -> "No registries to look up " + registryKey + " entries in");
                }
                Registry<E> registry = registryOps.registries().lookupOrThrow(registryKey);
                DataResult<String> text = ops.getStringValue(input);
                if (text.result().isPresent() && text.getOrThrow().startsWith("#")) {
                    Identifier tagId = Identifier.tryParse(text.getOrThrow().substring(1));
                    if (tagId == null) {
                        return DataResult.error(() -> "Not a tag id: " + text.getOrThrow());
                    }
                    TagKey<E> tag = TagKey.create(registryKey, tagId);
                    List<Holder<E>> members = new ArrayList<>();
                    for (Identifier id : registry.keySet()) {
                        registry.get(id).filter(holder -> holder.is(tag)).ifPresent(members::add);
                    }
                    // The set is read once, at parse time, by testing each holder's tags, so it is
                    // a fixed copy; in Minecraft a named set is the registry's own tag set, which
                    // changes when tags are bound.
                    return DataResult.success(new HolderSet.Named<>(tag, List.copyOf(members)));
                }
                Codec<List<Identifier>> ids = text.result().isPresent()
                        ? Identifier.CODEC.xmap(List::of, list -> list.get(0))
                        : Identifier.CODEC.listOf();
                return ids.parse(ops, input).flatMap(list -> {
                    List<Holder<E>> members = new ArrayList<>();
                    for (Identifier id : list) {
                        var holder = registry.get(id);
                        if (holder.isEmpty()) {
                            return DataResult.error(() -> "Unknown " + registryKey + " entry " + id);
                        }
                        members.add(holder.get());
                    }
                    return DataResult.success(HolderSet.direct(members));
                });
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, HolderSet<E> value) {
                if (value instanceof HolderSet.Named<E> named) {
                    return DataResult.success(ops.createString("#" + named.key().location()));
                }
                List<Identifier> ids = new ArrayList<>();
                for (Holder<E> holder : ((HolderSet.Direct<E>) value).contents()) {
                    if (holder.unwrapKey().isEmpty()) {
                        return DataResult.error(() -> "Unregistered " + registryKey + " entry " + holder.value());
                    }
                    ids.add(holder.unwrapKey().get().identifier());
                }
                // Always writes a list, even for one id, whereas Minecraft's compact list form
                // writes a lone id as a bare string.
                return Identifier.CODEC.listOf().encodeStart(ops, ids);
            }
        };
    }
}
