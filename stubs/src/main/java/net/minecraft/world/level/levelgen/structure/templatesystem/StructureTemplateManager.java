// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/**
 * The templates by id. The stand-in reads no template files (world generation is not rebuilt):
 * an id is given an empty template the first time it is asked for, and the same one afterwards.
 */
public class StructureTemplateManager {
    private final Map<Identifier, StructureTemplate> templates = new HashMap<>();

    public synchronized StructureTemplate getOrCreate(Identifier id) {
        return templates.computeIfAbsent(id, key -> new StructureTemplate(new BlockPos(0, 0, 0)));
    }
}
