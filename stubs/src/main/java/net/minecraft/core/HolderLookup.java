// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core;

/** Registered values by key; its {@link Provider} gives the registries block entities are saved with. */
public interface HolderLookup<T> {
    /** The registries values are written and read with. */
    interface Provider {
    }
}
