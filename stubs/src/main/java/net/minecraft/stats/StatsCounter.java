// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.stats;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

/** A player's stat values, in a plain map. */
public class StatsCounter {
    protected final Object2IntMap<Stat<?>> stats = new Object2IntOpenHashMap<>();

    public int getValue(Stat<?> stat) {
        return stats.getInt(stat);
    }

    public void setValue(Stat<?> stat, int value) {
        stats.put(stat, value);
    }
}
