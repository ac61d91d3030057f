// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;

/** The pieces of a structure start. */
public record PiecesContainer(List<StructurePiece> pieces) {
}
