/*
 * Generates block loot tables: the control panel drops itself, while the portal block gets a table
 * that yields nothing.
 */
package dev.bellaren.mc.stargate.data.loot.packs;

import dev.bellaren.mc.stargate.world.level.block.ModBlocks;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricBlockLootSubProvider;
import net.minecraft.core.HolderLookup;

public class StargateBlockLootTableProvider extends FabricBlockLootSubProvider {
    public StargateBlockLootTableProvider(FabricPackOutput packOutput, CompletableFuture<HolderLookup.Provider> completableFuture) {
        super(packOutput, completableFuture);
    }

    @Override
    public void generate() {
        this.dropSelf(ModBlocks.STARGATE_CONTROL_PANEL);
        // An explicit empty table means breaking the portal never drops an item.
        this.add(ModBlocks.STARGATE_PORTAL, noDrop());
    }
}
