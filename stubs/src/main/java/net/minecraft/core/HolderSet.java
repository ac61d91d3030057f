// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core;

import java.util.List;

import net.minecraft.tags.TagKey;

/** A set of holders: either listed directly or the members of a tag. */
public interface HolderSet<T> {
    /** Whether {@code holder} is in this set. */
    boolean contains(Holder<T> holder);

    /** A set of the given holders. */
    static <T> HolderSet<T> direct(List<? extends Holder<T>> contents) {
        return new Direct<>(List.copyOf(contents));
    }

    /** Two holders are the same entry when they have the same key, or, both unkeyed, equal values. */
    private static <T> boolean sameEntry(Holder<T> a, Holder<T> b) {
        if (a.unwrapKey().isPresent() || b.unwrapKey().isPresent()) {
            return a.unwrapKey().equals(b.unwrapKey());
        }
        return a.value().equals(b.value());
    }

    /** Holders listed one by one. */
    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
        @Override
        public boolean contains(Holder<T> holder) {
            return contents.stream().anyMatch(member -> sameEntry(member, holder));
        }
    }

    /** The members of a tag, as they were when the set was looked up. */
    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
        /** A holder is in the set when it is in the tag. */
        @Override
        public boolean contains(Holder<T> holder) {
            return holder.is(key);
        }
    }
}
