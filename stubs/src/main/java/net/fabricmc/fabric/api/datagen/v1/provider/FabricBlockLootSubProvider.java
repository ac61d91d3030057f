// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;

/** A data generator of block loot tables: {@link #generate} adds one table per block. */
public abstract class FabricBlockLootSubProvider {
    private final Map<Block, LootTable.Builder> tables = new LinkedHashMap<>();

    /** The stand-in writes no files, so neither the output nor the registries are kept. */
    protected FabricBlockLootSubProvider(FabricPackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
    }

    /** Adds the tables of this mod's blocks. */
    public abstract void generate();

    /** Sets the table of {@code block}. */
    protected void add(Block block, LootTable.Builder table) {
        tables.put(block, table);
    }

    /**
     * Makes {@code block} drop itself. The stand-in's tables keep no pools, so the table added is
     * empty: the drop itself is not modelled.
     */
    protected void dropSelf(Block block) {
        add(block, LootTable.lootTable());
    }

    /** A table that drops nothing. */
    protected static LootTable.Builder noDrop() {
        return LootTable.lootTable();
    }
}
