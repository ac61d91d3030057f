// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The renderer providers of block entity types, as registered. */
public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private BlockEntityRenderers() {
    }

    public static synchronized <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
                                                                     BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }
}
