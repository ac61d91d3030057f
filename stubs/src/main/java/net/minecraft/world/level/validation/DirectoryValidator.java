// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.validation;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/** Rejects world folders that are, or contain, symbolic links to targets the matcher does not allow. */
public class DirectoryValidator {
    private final PathMatcher allowedSymlinkTargets;

    public DirectoryValidator(PathMatcher allowedSymlinkTargets) {
        this.allowedSymlinkTargets = allowedSymlinkTargets;
    }

    /**
     * Checks {@code dir} itself and, when {@code deep}, everything below it without following links.
     *
     * @throws ContentValidationException listing the forbidden links found
     */
    public void validateDirectory(Path dir, boolean deep) throws IOException, ContentValidationException {
        List<Path> forbidden = new ArrayList<>();
        check(dir, forbidden);
        if (deep && Files.isDirectory(dir)) {
            Files.walkFileTree(dir, new SimpleFileVisitor<>() {
                @Override
                public FileVisitResult preVisitDirectory(Path child, BasicFileAttributes attrs) throws IOException {
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    if (attrs.isSymbolicLink()) {
                        check(file, forbidden);
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
        }
        if (!forbidden.isEmpty()) {
            throw new ContentValidationException(dir, List.copyOf(forbidden));
        }
    }

    private void check(Path path, List<Path> forbidden) throws IOException {
        if (Files.isSymbolicLink(path) && !allowedSymlinkTargets.matches(Files.readSymbolicLink(path))) {
            forbidden.add(path);
        }
    }
}
