// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.Holder;

/** Structures that are placed together (the placement rules are not kept: world generation is not rebuilt). */
public record StructureSet(List<StructureSelectionEntry> structures) {
    public StructureSet {
        structures = List.copyOf(structures);
    }

    /** One structure of the set. */
    public record StructureSelectionEntry(Holder<Structure> structure) {
    }
}
