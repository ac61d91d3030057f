package dev.bellaren.mc.stargate.renderer.block.entity;

import dev.bellaren.mc.stargate.world.level.block.entity.StargateControlPanelBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Draws the control panel's book; drawing is the game client's work and is not done here. */
public class StargateControlPanelRenderer implements BlockEntityRenderer<StargateControlPanelBlockEntity> {
    public StargateControlPanelRenderer(BlockEntityRendererProvider.Context context) {
    }
}
