// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

/** Where a structure set may start; the stand-in reads one kind, the random spread. */
public interface StructurePlacement {
    Identifier RANDOM_SPREAD = Identifier.withDefaultNamespace("random_spread");
    Codec<StructurePlacement> CODEC = Identifier.CODEC.dispatch(placement -> RANDOM_SPREAD,
            type -> type.equals(RANDOM_SPREAD) ? RandomSpreadStructurePlacement.CODEC : null);
}
