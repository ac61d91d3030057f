// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

/** A loot table; here the functions applied to everything it rolls (the stand-in keeps no pools). */
public class LootTable {
    private final List<LootItemFunction> functions;

    private LootTable(List<LootItemFunction> functions) {
        this.functions = List.copyOf(functions);
    }

    /** A builder of an empty table. */
    public static Builder lootTable() {
        return new Builder();
    }

    /** Collects a table's parts as mods and data add them. */
    public static class Builder {
        private final List<LootItemFunction> functions = new ArrayList<>();

        /** Adds a function applied to every stack the table rolls. */
        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        public LootTable build() {
            return new LootTable(functions);
        }
    }
}
