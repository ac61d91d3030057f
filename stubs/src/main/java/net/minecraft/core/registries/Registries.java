// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Keys of the registries. */
public final class Registries {
    private Registries() {
    }

    public static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("minecraft", "dimension"));
}
