// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** How a template is placed; the stand-in keeps no settings, as it places no templates (world generation is not rebuilt). */
public class StructurePlaceSettings {
}
