// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.world.level.block.Block;

/**
 * A kind of point of interest: the blocks whose states are such a point, how many tickets one
 * hands out and how far away it is searched for.
 */
public record PoiType(Set<Block> blocks, int maxTickets, int validRange) {
}
