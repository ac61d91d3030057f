package dev.bellaren.mc.worlds.manager.importer;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * One dimension to import, from either source layout.
 *
 * @param parts           what to copy: the whole dimension folder, or for a legacy overworld the
 *                        region, entities, and poi directories
 * @param empty           whether the source never stored a single chunk
 * @param storedGenerator whether the source data carries its own generator
 */
public record SourceDimension(
        Identifier id,
        List<Path> parts,
        boolean empty,
        boolean storedGenerator
) {
}
