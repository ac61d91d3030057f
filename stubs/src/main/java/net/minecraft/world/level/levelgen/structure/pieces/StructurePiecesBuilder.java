// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

/** Collects the pieces of a structure as its generator adds them. */
public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public void addPiece(StructurePiece piece) {
        pieces.add(piece);
    }

    /** The pieces added, in order. */
    public PiecesContainer build() {
        return new PiecesContainer(List.copyOf(pieces));
    }
}
