// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/** A loot table: its pools, each rolled once. */
public class LootTable {
    private final List<LootPool> pools;

    private LootTable(List<LootPool> pools) {
        this.pools = List.copyOf(pools);
    }

    /** A builder of an empty table. */
    public static Builder lootTable() {
        return new Builder();
    }

    /** The stacks one roll of the table gives in {@code params}: each pool's, in order. */
    public List<ItemStack> getRandomItems(LootParams params) {
        LootContext context = new LootContext.Builder(params).create(Optional.empty());
        List<ItemStack> items = new ArrayList<>();
        for (LootPool pool : pools) {
            pool.addRandomItems(items::add, context);
        }
        return items;
    }

    /** Collects a table's parts as mods and data add them. */
    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public LootTable build() {
            return new LootTable(pools);
        }
    }
}
