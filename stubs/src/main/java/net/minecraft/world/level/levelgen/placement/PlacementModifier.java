// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;

/** A step of a placed feature's placement; its codec is registered in BuiltInRegistries.PLACEMENT_MODIFIER_TYPE. */
public interface PlacementModifier {
    /** Reads a step with the codec its "type" names. */
    Codec<PlacementModifier> CODEC = BuiltInRegistries.PLACEMENT_MODIFIER_TYPE.byNameCodec()
            .dispatch(PlacementModifier::codec, Function.identity());

    MapCodec<? extends PlacementModifier> codec();
}
