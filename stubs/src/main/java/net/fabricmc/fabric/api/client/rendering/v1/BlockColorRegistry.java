// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.block.Block;

/** The tint sources of blocks, as registered. */
public final class BlockColorRegistry {
    private static final Map<Block, List<BlockTintSource>> SOURCES = new LinkedHashMap<>();

    private BlockColorRegistry() {
    }

    /** Gives each of {@code blocks} the tint sources {@code sources} (one per tint index). */
    public static synchronized void register(List<BlockTintSource> sources, Block... blocks) {
        for (Block block : blocks) {
            SOURCES.put(block, List.copyOf(sources));
        }
    }

    /** The tint sources of {@code block}, as the renderer reads them (none when not registered). */
    public static synchronized List<BlockTintSource> get(Block block) {
        return SOURCES.getOrDefault(block, List.of());
    }
}
