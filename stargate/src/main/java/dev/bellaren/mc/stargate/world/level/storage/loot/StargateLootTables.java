/*
 * Holds the registry key of the stargate address-book chest loot table, namespaced through
 * StargateMod.id; the key is built during static initialization, which bootstrap triggers.
 */
package dev.bellaren.mc.stargate.world.level.storage.loot;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class StargateLootTables {
    public static final ResourceKey<LootTable> STARGATE_ADDRESS_BOOK = register("chests/stargate_address_book");

    private static ResourceKey<LootTable> register(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, StargateMod.id(path));
    }

    public static void bootstrap() {
        // Force the class to be loaded and the keys to be initialized
    }
}
