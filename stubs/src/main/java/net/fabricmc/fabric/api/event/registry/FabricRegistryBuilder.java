// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.event.registry;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Builds a new registry for a mod. */
public final class FabricRegistryBuilder<T> {
    private final ResourceKey<Registry<T>> key;

    private FabricRegistryBuilder(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    /** A builder for a plain registry under {@code key}. */
    public static <T> FabricRegistryBuilder<T> createSimple(ResourceKey<Registry<T>> key) {
        return new FabricRegistryBuilder<>(key);
    }

    /** The new, empty registry. */
    public MappedRegistry<T> buildAndRegister() {
        return new MappedRegistry<>(key);
    }
}
