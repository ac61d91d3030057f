// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.structure.pieces;

/** A part of a generated structure. The stand-in places no pieces: world generation is not rebuilt. */
public abstract class StructurePiece {
}
