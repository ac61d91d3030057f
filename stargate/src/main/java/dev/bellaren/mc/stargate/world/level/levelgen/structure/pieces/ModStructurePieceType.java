/*
 * Registers the stargate structure piece type in the built-in piece registry as this interface is
 * initialised, under a lowercased, namespaced id. The type builds pieces through the StarGatePiece
 * constructor reference.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.structure.pieces;

import dev.bellaren.mc.stargate.StargateMod;
import dev.bellaren.mc.stargate.world.level.levelgen.structure.structures.StarGatePiece;

import java.util.Locale;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public interface ModStructurePieceType {

    StructurePieceType STAR_GATE = setFullContextPieceId(StarGatePiece::new, "StarGate");

    private static StructurePieceType setFullContextPieceId(StructurePieceType structurePieceType, String id) {
        // Lowercasing with Locale.ROOT turns StarGate into stargate whatever the default locale
        // is.
        return Registry.register(BuiltInRegistries.STRUCTURE_PIECE, StargateMod.id(id.toLowerCase(Locale.ROOT)), structurePieceType);
    }

    /**
     * Empty on purpose: calling it initialises the interface, which runs the registration of
     * STAR_GATE above.
     */
    static void bootstrap() {
    }
}
