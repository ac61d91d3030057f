/*
 * The registries this mod adds: the level providers, which build the server level of a world
 * (see ServerLevelProvider). Other mods register their providers here during their initialization;
 * the mod's own default provider is registered by bootstrap().
 */
package dev.bellaren.mc.worlds.core.registries;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.manager.DefaultServerLevelProvider;
import dev.bellaren.mc.worlds.manager.ServerLevelProvider;

import net.fabricmc.fabric.api.event.registry.FabricRegistryBuilder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public final class WorldsRegistries {
    public static final ResourceKey<Registry<ServerLevelProvider<?>>> LEVEL_PROVIDER =
            ResourceKey.createRegistryKey(McWorldMod.id("level_provider"));
    public static final Registry<ServerLevelProvider<?>> LEVEL_PROVIDER_REGISTRY =
            FabricRegistryBuilder.createSimple(LEVEL_PROVIDER).buildAndRegister();

    private WorldsRegistries() {
    }

    /** Registers the default level provider. */
    public static void bootstrap() {
        Registry.register(LEVEL_PROVIDER_REGISTRY, DefaultServerLevelProvider.DEFAULT.identifier(), new DefaultServerLevelProvider());
    }
}
