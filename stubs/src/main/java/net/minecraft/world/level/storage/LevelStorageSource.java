// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Dynamic;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtFormatException;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.DirectoryLock;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.validation.ContentValidationException;
import net.minecraft.world.level.validation.DirectoryValidator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The saves folder: a directory whose child folders are worlds. */
public class LevelStorageSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(LevelStorageSource.class);

    private final Path baseDir;
    private final DirectoryValidator worldDirValidator;

    public LevelStorageSource(Path baseDir, DirectoryValidator worldDirValidator) {
        this.baseDir = baseDir;
        this.worldDirValidator = worldDirValidator;
    }

    /** A saves folder that allows no symbolic links in worlds. */
    public static LevelStorageSource createDefault(Path baseDir) {
        return new LevelStorageSource(baseDir, new DirectoryValidator(path -> false));
    }

    public Path getBaseDir() {
        return baseDir;
    }

    public DirectoryValidator getWorldDirValidator() {
        return worldDirValidator;
    }

    /** The world folders under the saves folder: those holding level.dat or its backup. */
    public LevelCandidates findLevelCandidates() {
        if (!Files.isDirectory(baseDir)) {
            return new LevelCandidates(List.of());
        }
        try (Stream<Path> children = Files.list(baseDir)) {
            return new LevelCandidates(children.filter(Files::isDirectory).map(LevelDirectory::new)
                    .filter(dir -> Files.isRegularFile(dir.dataFile()) || Files.isRegularFile(dir.oldDataFile()))
                    .sorted((a, b) -> a.directoryName().compareTo(b.directoryName()))
                    .toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Checks the world folder for forbidden links, then opens and locks it. */
    public LevelStorageAccess validateAndCreateAccess(String levelId) throws IOException, ContentValidationException {
        worldDirValidator.validateDirectory(baseDir.resolve(levelId), true);
        return createAccess(levelId);
    }

    /** Opens and locks the world folder {@code levelId}, creating it if needed. */
    public LevelStorageAccess createAccess(String levelId) throws IOException {
        return new LevelStorageAccess(levelId, baseDir.resolve(levelId));
    }

    /** The world folders found in a saves folder. */
    public record LevelCandidates(List<LevelDirectory> levels) {
    }

    /** One world folder and the paths of its files. */
    public record LevelDirectory(Path path) {

        public String directoryName() {
            return path.getFileName().toString();
        }

        public Path dataFile() {
            return resourcePath(LevelResource.LEVEL_DATA_FILE);
        }

        public Path oldDataFile() {
            return resourcePath(LevelResource.OLD_LEVEL_DATA_FILE);
        }

        public Path resourcePath(LevelResource resource) {
            return path.resolve(resource.id());
        }
    }

    /** An open session on one world's folder; holds the folder's session.lock until closed. */
    public class LevelStorageAccess implements AutoCloseable {
        private final DirectoryLock lock;
        private final String levelId;
        private final LevelDirectory levelDirectory;

        LevelStorageAccess(String levelId, Path levelDir) throws IOException {
            this.levelId = levelId;
            this.levelDirectory = new LevelDirectory(levelDir);
            this.lock = DirectoryLock.create(levelDir);
        }

        public LevelStorageSource parent() {
            return LevelStorageSource.this;
        }

        public String getLevelId() {
            return levelId;
        }

        public LevelDirectory getLevelDirectory() {
            return levelDirectory;
        }

        public Path getLevelPath(LevelResource resource) {
            return levelDirectory.resourcePath(resource);
        }

        /**
         * Where a dimension's region, entities and data folders live: {@code dimensions/<namespace>/<path>}.
         */
        public Path getDimensionPath(ResourceKey<Level> dimension) {
            var id = dimension.identifier();
            return levelDirectory.path().resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath());
        }

        /** The usable bytes on the world folder's disk, or Long.MAX_VALUE when unknown. */
        public long estimateDiskSpace() {
            try {
                return Files.getFileStore(levelDirectory.path()).getUsableSpace();
            } catch (IOException e) {
                return Long.MAX_VALUE;
            }
        }

        /** The level tag (level.dat's Data compound) as stored, falling back to level.dat_old. */
        public Dynamic<?> getUnfixedDataTagWithFallback() throws IOException {
            IOException failure = null;
            for (Path file : List.of(levelDirectory.dataFile(), levelDirectory.oldDataFile())) {
                if (!Files.isRegularFile(file)) {
                    continue;
                }
                try {
                    CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                    return new Dynamic<Tag>(NbtOps.INSTANCE, root.getCompoundOrEmpty("Data"));
                } catch (IOException | NbtFormatException e) {
                    LOGGER.warn("Failed to read level data {}", file, e);
                    failure = e instanceof IOException io ? io : new IOException(e);
                }
            }
            throw failure != null ? failure : new IOException("No level data in " + levelDirectory.path());
        }

        /**
         * The summary of a level tag.
         *
         * @throws NbtFormatException when the tag is not a level compound
         */
        public LevelSummary fixAndGetSummaryFromTag(Dynamic<?> tag) {
            if (!(tag.convert(NbtOps.INSTANCE).getValue() instanceof CompoundTag level)) {
                throw new NbtFormatException("Level data is not a compound tag");
            }
            return new LevelSummary(levelId, level.getStringOr("LevelName", levelId), LevelVersion.parse(tag));
        }

        /** Releases the folder's lock. */
        @Override
        public void close() throws IOException {
            lock.close();
        }

        /** Closes, logging instead of throwing a failure. */
        public void safeClose() {
            try {
                close();
            } catch (IOException e) {
                LOGGER.warn("Failed to unlock access to level {}", levelId, e);
            }
        }
    }
}
