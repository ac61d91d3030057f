// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** Looks up registered values by key, as holders. */
public interface HolderGetter<T> {
    /** The holder registered under {@code key}; an IllegalStateException if there is none. */
    Holder.Reference<T> getOrThrow(ResourceKey<T> key);
}
