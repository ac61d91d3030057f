// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.stats.Stat;

/** The packet telling a client changed stat values; a plain holder of its arguments. */
public record ClientboundAwardStatsPacket(Object2IntMap<Stat<?>> stats) {
}
