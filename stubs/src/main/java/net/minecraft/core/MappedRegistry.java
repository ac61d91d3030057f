// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

/** A registry backed by a map from id to value; each id may be registered once. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> values = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<Identifier>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds {@code value} under {@code id}; an id already in use is an error. */
    public synchronized void register(Identifier id, T value) {
        if (values.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate id " + id + " in registry " + key);
        }
        // A value already registered under another id is just remapped here, whereas Minecraft
        // throws for a duplicate value and for a frozen registry.
        ids.put(value, id);
    }

    /** Puts the values registered under {@code members} into {@code tag}. */
    public synchronized void bindTag(TagKey<T> tag, Set<Identifier> members) {
        tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(members);
    }

    @Override
    public synchronized Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        Set<Identifier> members = tags.get(tag);
        if (members == null) {
            return Optional.empty();
        }
        List<Holder<T>> contents = members.stream().filter(values::containsKey)
                .<Holder<T>>map(id -> get(id).orElseThrow()).toList();
        return Optional.of(new HolderSet.Named<>(tag, contents));
    }

    @Override
    public synchronized @Nullable T getValue(@Nullable ResourceKey<T> key) {
        return key == null ? null : values.get(key.identifier());
    }

    @Override
    public synchronized @Nullable T getValue(@Nullable Identifier id) {
        return id == null ? null : values.get(id);
    }

    @Override
    public synchronized @Nullable Identifier getKey(T value) {
        return ids.get(value);
    }

    @Override
    public synchronized Set<Identifier> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(values.keySet()));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return get(key.identifier());
    }

    @Override
    public synchronized Optional<Holder.Reference<T>> get(Identifier id) {
        T value = values.get(id);
        if (value == null) {
            return Optional.empty();
        }
        Set<TagKey<T>> in = tags.entrySet().stream().filter(e -> e.getValue().contains(id))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
        // Each call builds a new holder with the tags bound at that moment, whereas Minecraft
        // returns its stored reference.
        return Optional.of(new Holder.Reference<>(ResourceKey.create(key, id), value, in));
    }
}
