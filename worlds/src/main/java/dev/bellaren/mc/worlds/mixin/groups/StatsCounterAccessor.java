/*
 * Accessor for a StatsCounter's stat-to-value map, letting group code read or change a player's
 * tracked stats.
 */
package dev.bellaren.mc.worlds.mixin.groups;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.stats.Stat;
import net.minecraft.stats.StatsCounter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the tracked stat values of a stats counter. */
@Mixin(StatsCounter.class)
public interface StatsCounterAccessor {

    /**
     * Returns the live field, so writes go straight into the counter.
     */
    @Accessor("stats")
    Object2IntMap<Stat<?>> mcworlds$stats();
}
