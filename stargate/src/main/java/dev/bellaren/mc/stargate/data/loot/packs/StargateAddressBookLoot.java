package dev.bellaren.mc.stargate.data.loot.packs;

import dev.bellaren.mc.stargate.world.level.storage.loot.StargateLootTables;
import dev.bellaren.mc.stargate.world.level.storage.loot.functions.SetStargateAddressBookFunction;
import dev.bellaren.mc.stargate.world.level.storage.loot.predicates.StargateDimensionTypeCheck;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;

/**
 * The address book loot: the stargate address book table gets a written book with a remote
 * address, and in a dimension of the overworld's type a second one with the level's own address.
 */
public class StargateAddressBookLoot {
    /**
     * Called for every loot table as it loads; only the address book table is changed.
     */
    public static void build(ResourceKey<LootTable> key, LootTable.Builder tableBuilder) {
        if (!StargateLootTables.STARGATE_ADDRESS_BOOK.equals(key)) {
            return;
        }
        tableBuilder.withPool(LootPool.lootPool()
                .add(LootItem.lootTableItem(Items.WRITTEN_BOOK)
                        .apply(SetStargateAddressBookFunction.setStargateAddressBook())));
        // Only builtin worlds have an address of their own; elsewhere the origin book would be empty.
        tableBuilder.withPool(LootPool.lootPool()
                .when(StargateDimensionTypeCheck.check(BuiltinDimensionTypes.OVERWORLD))
                .add(LootItem.lootTableItem(Items.WRITTEN_BOOK)
                        .apply(SetStargateAddressBookFunction.setStargateAddressBook().thisOrigin())));
    }
}
