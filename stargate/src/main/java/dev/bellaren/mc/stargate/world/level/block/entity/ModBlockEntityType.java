/*
 * Registers block entity types for the portal and control panel blocks in the built-in registry as
 * static fields. The empty bootstrap only forces the class to load so the registration runs. Each
 * type pairs a constructor reference with the blocks allowed to host it.
 */
package dev.bellaren.mc.stargate.world.level.block.entity;

import dev.bellaren.mc.stargate.StargateMod;
import dev.bellaren.mc.stargate.world.level.block.ModBlocks;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ModBlockEntityType {
    public static final BlockEntityType<StargatePortalBlockEntity> STARGATE_PORTAL = register("stargate_portal", StargatePortalBlockEntity::new, ModBlocks.STARGATE_PORTAL);
    public static final BlockEntityType<StargateControlPanelBlockEntity> STARGATE_CONTROL_PANEL = register("stargate_control_panel", StargateControlPanelBlockEntity::new, ModBlocks.STARGATE_CONTROL_PANEL);

    /**
     * The varargs blocks become the type's valid blocks. Registry.register returns the built type,
     * so it can be stored directly in a static field.
     */
    private static <T extends BlockEntity> BlockEntityType<T> register(String name, FabricBlockEntityTypeBuilder.Factory<? extends T> entityFactory, Block... blocks) {
        return Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                StargateMod.id(name),
                FabricBlockEntityTypeBuilder.<T>create(entityFactory, blocks).build()
        );
    }

    public static void bootstrap() {
    }
}
