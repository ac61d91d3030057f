// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.validation;

import java.nio.file.Path;
import java.util.List;

/** A world folder holds symbolic links to places that are not allowed. */
public class ContentValidationException extends Exception {
    private final Path directory;
    private final List<Path> links;

    public ContentValidationException(Path directory, List<Path> links) {
        super("Forbidden symbolic links in " + directory + ": " + links);
        this.directory = directory;
        this.links = links;
    }

    public Path getDirectory() {
        return directory;
    }

    public List<Path> getLinks() {
        return links;
    }
}
