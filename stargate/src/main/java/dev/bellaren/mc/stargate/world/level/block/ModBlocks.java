/*
 * Creates and registers both blocks when the class loads, in field order; bootstrap is empty and
 * only forces that load.
 */
package dev.bellaren.mc.stargate.world.level.block;

import java.util.function.Function;

import dev.bellaren.mc.stargate.StargateMod;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ModBlocks {
    public static final Block STARGATE_PORTAL = register("stargate_portal", StargatePortalBlock::new);
    public static final Block STARGATE_CONTROL_PANEL = register("stargate_control_panel", StargateControlPanelBlock::new);

    /**
     * Each factory gets fresh default properties, and the registered block is returned, so each
     * constant is the registry's own instance.
     */
    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory) {
        return Registry.register(BuiltInRegistries.BLOCK, StargateMod.id(name), factory.apply(BlockBehaviour.Properties.of()));
    }

    public static void bootstrap() {
    }
}
