// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.loot.v3;

/** Where a loot table was loaded from. */
public enum LootTableSource {
    /** From a data pack. */
    DATA_PACK
}
