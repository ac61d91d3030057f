// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** One roll of a table: when all its conditions pass, each of its entries gives its stack. */
public class LootPool {
    private final List<LootItemCondition> conditions;
    private final List<LootItem> entries;

    private LootPool(List<LootItemCondition> conditions, List<LootItem> entries) {
        this.conditions = List.copyOf(conditions);
        this.entries = List.copyOf(entries);
    }

    public static Builder lootPool() {
        return new Builder();
    }

    /** Gives {@code output} the stacks of this roll; an entry whose functions empty its stack gives none. */
    void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return;
            }
        }
        for (LootItem entry : entries) {
            ItemStack stack = entry.create(context);
            if (!stack.isEmpty()) {
                output.accept(stack);
            }
        }
    }

    public static class Builder {
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItem> entries = new ArrayList<>();

        public Builder add(LootItem.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(conditions, entries);
        }
    }
}
