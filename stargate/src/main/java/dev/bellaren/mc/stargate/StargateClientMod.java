/*
 * Registers client-side rendering for the mod: the thrown eye entity, the control panel block
 * entity, the portal particle and the portal block's tint. The tint comes from the portal block
 * entity's signature color in the world, with the overworld signature color used elsewhere.
 */
package dev.bellaren.mc.stargate;

import dev.bellaren.mc.stargate.particle.StargatePortalParticle;
import dev.bellaren.mc.stargate.renderer.block.entity.StargateControlPanelRenderer;
import dev.bellaren.mc.stargate.world.entity.ModEntityType;
import dev.bellaren.mc.stargate.world.level.block.ModBlocks;
import dev.bellaren.mc.stargate.world.level.block.entity.ModBlockEntityType;
import dev.bellaren.mc.stargate.world.level.block.entity.StargatePortalBlockEntity;
import dev.bellaren.mc.stargate.world.level.particle.ModParticleTypes;
import dev.bellaren.mc.stargate.world.level.portal.StargatePortalSignature;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class StargateClientMod implements ClientModInitializer {

    @Override
    public void onInitializeClient() {

        // The eye entity is drawn as a thrown item at scale 1.0 with the full-bright flag set.
        EntityRendererRegistry.register(ModEntityType.STARGATE_EYE_OF_ENDER, (context) -> new ThrownItemRenderer<>(context, 1.0F, true));
        BlockEntityRenderers.register(ModBlockEntityType.STARGATE_CONTROL_PANEL, StargateControlPanelRenderer::new);
        ParticleProviderRegistry.getInstance().register(ModParticleTypes.STARGATE_PORTAL, StargatePortalParticle.Provider::new);
        // One tint source is registered for the portal block; color is used when no world position
        // is available, colorInWorld when one is.
        BlockColorRegistry.register(List.of(new BlockTintSource() {
            @Override
            public int color(BlockState state) {
                return StargatePortalSignature.OVERWORLD.color();
            }

            @Override
            public int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
                // Any position without a StargatePortalBlockEntity falls back to the overworld
                // color below.
                if (level.getBlockEntity(pos) instanceof StargatePortalBlockEntity stargatePortalBlockEntity) {
                    return stargatePortalBlockEntity.getSignature().color();
                }
                return StargatePortalSignature.OVERWORLD.color();
            }
        }), ModBlocks.STARGATE_PORTAL);
    }


}
