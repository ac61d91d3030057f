/*
 * Registers the stargate portal block's codec under the mod's namespaced id in the given
 * block-type registry and returns that codec.
 */
package dev.bellaren.mc.stargate.world.level.block;

import com.mojang.serialization.MapCodec;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;

public class ModBlockTypes {
    public static MapCodec<? extends Block> bootstrap(Registry<MapCodec<? extends Block>> registry) {
        return Registry.register(registry, StargateMod.id("stargate_portal"), StargatePortalBlock.CODEC);
    }
}
