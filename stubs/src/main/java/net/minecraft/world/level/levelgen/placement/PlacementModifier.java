// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

/** A step of a placed feature's placement; its codec is registered in BuiltInRegistries.PLACEMENT_MODIFIER_TYPE. */
public interface PlacementModifier {
    MapCodec<? extends PlacementModifier> codec();
}
