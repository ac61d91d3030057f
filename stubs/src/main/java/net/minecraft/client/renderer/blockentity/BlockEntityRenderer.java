// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Draws block entities of one type; nothing is drawn here. */
public interface BlockEntityRenderer<T extends BlockEntity> {
}
