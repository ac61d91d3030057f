/*
 * Finds a vanilla save under the game's saves directory from a name the user typed: a save
 * directory, a wrapper directory holding exactly one save, or a zip archive. It then records, for
 * each dimension, which files to copy, whether any chunk is stored, and whether a generator is
 * stored. resolve is the entry point. It checks the name with folderPath, refuses the live level,
 * opens zips through openArchive, which leaves the open file system on the job, and then runs
 * discoverDimensions. discoverDimensions merges the modern dimensions/ tree with the legacy
 * region, DIM-1 and DIM1 folders. targets then maps the chosen dimensions to world ids. The
 * suggest methods swallow errors and return empty lists.
 */
package dev.bellaren.mc.worlds.manager.importer;

import dev.bellaren.mc.worlds.manager.WorldsData;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.util.DirectoryLock;
import net.minecraft.util.FileUtil;
import net.minecraft.util.Util;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.WorldGenSettings;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.validation.ContentValidationException;

import org.jspecify.annotations.Nullable;

/**
 * A vanilla save found on the importer's disk: where it is, and which of its dimensions can become
 * worlds.
 *
 * @param root       the directory that holds level.dat for this save, or the archive's internal save
 *                   root
 * @param folder     what the user named, as it appears in the saves directory
 * @param nested     the nested save folder, when the user named a wrapper holding a single inner
 *                   save, otherwise null
 * @param dimensions what is on offer, overworld first then nether and the end, other dimensions by id
 */
public record SourceSave(
        Path root,
        String folder,
        @Nullable String nested,
        List<SourceDimension> dimensions
) {
    /**
     * Used to probe for a sibling folder.zip in resolve and, ignoring case, to recognise zip names
     * in suggestions.
     */
    private static final String ZIP_EXTENSION = ".zip";
    /** Read strategies in order: default name encoding first, then Cp437 for legacy name encoding. */
    private static final List<Map<String, String>> ZIP_OPTIONS = List.of(
            Map.of("accessMode", "readOnly"),
            Map.of("accessMode", "readOnly", "encoding", "Cp437")
    );
    /**
     * Archives with these extensions are never opened; a matching sibling file only turns
     * not-found into an archive error.
     */
    private static final List<String> ARCHIVE_EXTENSIONS = List.of(".tar.gz", ".tgz", ".tar", ".rar", ".7z");

    /** Dimension sort order: overworld, then nether, then the end. */
    private static final List<Identifier> VANILLA_ORDER = List.of(
            Level.OVERWORLD.identifier(), Level.NETHER.identifier(), Level.END.identifier());
    /** Legacy dimension folders, mapped to their vanilla ids. */
    private static final Map<String, Identifier> LEGACY_FOLDERS = Map.of(
            "region", Level.OVERWORLD.identifier(),
            "DIM-1", Level.NETHER.identifier(),
            "DIM1", Level.END.identifier());

    public List<Identifier> dimensionIds() {
        return dimensions.stream().map(SourceDimension::id).toList();
    }

    /**
     * Returns the first dimension with that id, or null when none matches.
     */
    public @Nullable SourceDimension dimension(final Identifier id) {
        return dimensions.stream().filter(d -> d.id().equals(id)).findFirst().orElse(null);
    }

    public List<Identifier> emptyDimensionIds() {
        return dimensions.stream().filter(SourceDimension::empty).map(SourceDimension::id).toList();
    }

    /**
     * Resolves the import targets.
     *
     * @param baseId    the world id the user asked for
     * @param dimension the one dimension the user asked for, null for the rest
     * @param all       import everything
     * @return source dimension id to target world id, in source order
     */
    public Map<Identifier, Identifier> targets(
            final Identifier baseId,
            final @Nullable Identifier dimension,
            final boolean all
    ) {
        // Keeps the sorted order of dimensions, so all-mode targets come out overworld first.
        final List<Identifier> nonEmpty = dimensions.stream()
                .filter(d -> !d.empty())
                .map(SourceDimension::id)
                .toList();
        if (all) {
            if (nonEmpty.isEmpty()) {
                // In all mode there must be at least one dimension with a stored chunk.
                throw new ImportException("exception.empty_dimension", allDimensionsLabel(), folder);
            }
            // no two source dimensions may land on the same world id
            final Map<Identifier, Identifier> targets = new LinkedHashMap<>();
            for (final Identifier source : nonEmpty) {
                final Identifier target = derivedId(baseId, source);
                // Example of a collision, with base my:w: minecraft:a/b and minecraft:a_b both
                // derive my:w_a_b.
                if (targets.containsValue(target)) {
                    // Recomputes the target for every source so the error names all the colliding
                    // sources, including the one about to be added.
                    final List<Identifier> colliding = nonEmpty.stream()
                            .filter(id -> derivedId(baseId, id).equals(target))
                            .toList();
                    throw new ImportException("exception.id_collision", join(colliding), folder, target);
                }
                targets.put(source, target);
            }
            return targets;
        }
        // An explicitly named dimension keeps the base id as it is; no suffix is derived.
        if (dimension != null) {
            final SourceDimension source = dimension(dimension);
            if (source == null) {
                throw new ImportException("exception.no_dimension", folder, dimension);
            }
            if (source.empty()) {
                throw new ImportException("exception.empty_dimension", dimension, folder);
            }
            return Map.of(dimension, baseId);
        }
        // With neither all nor a dimension given, the pick is the overworld if it has chunks,
        // otherwise the only dimension with chunks, otherwise an error.
        final Identifier overworld = Level.OVERWORLD.identifier();
        if (nonEmpty.contains(overworld)) {
            return Map.of(overworld, baseId);
        }
        if (nonEmpty.size() == 1) {
            return Map.of(nonEmpty.getFirst(), baseId);
        }
        if (nonEmpty.isEmpty()) {
            throw new ImportException("exception.empty_dimension", allDimensionsLabel(), folder);
        }
        // Two or more dimensions have chunks and none is the overworld, so the user must pick one.
        throw new ImportException("exception.choose_dimension", folder, join(nonEmpty));
    }

    /**
     * Derives the target world id for a source dimension from the base id: the overworld keeps the
     * base id, every other dimension appends a suffix to its path.
     */
    static Identifier derivedId(final Identifier baseId, final Identifier source) {
        // The overworld never gets a suffix, which is why it cannot collide with a suffixed id.
        if (source.equals(Level.OVERWORLD.identifier())) {
            return baseId;
        }
        final String suffix;
        if (source.equals(Level.NETHER.identifier())) {
            suffix = "nether";
        } else if (source.equals(Level.END.identifier())) {
            suffix = "the_end";
        } else if (source.getNamespace().equals("minecraft")) {
            suffix = source.getPath();
        } else {
            // Other namespaces keep the namespace in the suffix, so modded dimensions with the
            // same path do not collide with vanilla ones.
            suffix = source.getNamespace() + "_" + source.getPath();
        }
        // Slashes become underscores: base my:w with source other:caves/deep yields
        // my:w_other_caves_deep.
        return baseId.withPath(baseId.getPath() + "_" + suffix.replace('/', '_'));
    }

    private String allDimensionsLabel() {
        // with no dimensions found at all, name the overworld
        return dimensions.isEmpty() ? Level.OVERWORLD.identifier().toString() : join(dimensionIds());
    }

    /**
     * Comma-separated id list used in error messages.
     */
    private static String join(final List<Identifier> ids) {
        return ids.stream().map(Identifier::toString).collect(Collectors.joining(", "));
    }

    /**
     * Locates the source save named by {@code folder} and reads which dimensions it holds, without
     * decoding any chunk. The name may be a save directory, a wrapper directory holding a single
     * save, or a zip archive.
     */
    static SourceSave resolve(final ImportJob job, final String folder) {
        final LevelStorageSource.LevelStorageAccess access = job.storage();
        final LevelStorageSource storage = access.parent();
        final Path baseDir = storage.getBaseDir();
        // A null path means the name fails the checks in folderPath.
        final Path folderPath = folderPath(baseDir, folder);
        if (folderPath == null) {
            throw new ImportException("exception.invalid_folder", folder);
        }
        // Compares the raw typed name with the live level's folder name.
        if (folder.equals(access.getLevelId())) {
            // never source from the live level
            throw new ImportException("exception.own_world", folder);
        }
        // Any regular file goes to openArchive, which rejects files that lack a zip signature.
        if (Files.isRegularFile(folderPath)) {
            // a file: open it as a zip archive
            return openArchive(job, folderPath);
        }
        Path root = folderPath;
        String nested = null;
        // Fallback order when the named directory has no level data: a wrapper around one save,
        // then a sibling zip, then sibling archives of other formats, then not-found.
        if (!hasLevelData(folderPath)) {
            final Path inner = singleNestedSave(folderPath);
            if (inner == null) {
                final Path zip = baseDir.resolve(folder + ZIP_EXTENSION);
                if (Files.isRegularFile(zip)) {
                    return openArchive(job, zip);
                }
                for (final String extension : ARCHIVE_EXTENSIONS) {
                    final String archive = folder + extension;
                    if (Files.isRegularFile(baseDir.resolve(archive))) {
                        throw new ImportException("exception.archive", archive);
                    }
                }
                throw new ImportException("exception.not_found", folder);
            }
            // The inner save becomes the root, and its folder name is kept as nested.
            root = inner;
            nested = inner.getFileName().toString();
        }
        // The validator checks the folder the user named, while the lock check looks at the save
        // root, which can be the nested folder.
        try {
            // vanilla's world directory check, which rejects disallowed symlinks
            storage.getWorldDirValidator().validateDirectory(folderPath, true);
            // A locked root means another game has the save open; copying from it now could read
            // half-written data.
            if (DirectoryLock.isLocked(root)) {
                // another game has this save open
                throw new ImportException("exception.locked", folder);
            }
            return new SourceSave(root, folder, nested, discoverDimensions(root));
        } catch (final ContentValidationException e) {
            throw new ImportException("exception.symlink", folder);
        } catch (final OverlappingFileLockException e) {
            // this process already holds the lock on that folder
            throw new ImportException("exception.own_world", folder);
        } catch (final IOException e) {
            // I/O failures while discovering dimensions go through the job's own failure handling.
            throw job.failure(e);
        }
    }

    /**
     * Opens a zipped save, hands its file system to the job, and discovers its dimensions.
     */
    static SourceSave openArchive(final ImportJob job, final Path file) {
        // Throws an archive error for non-zip files and a bad-archive error when no option set can
        // open it.
        final FileSystem fileSystem = openZip(file, job.folder());
        // The file system is not closed here; the job keeps it open so later steps can read the
        // save from inside the archive.
        job.archive().set(fileSystem);
        // Searches from the archive root, so the save may sit at the top level or one folder down.
        final Path root = saveRoot(fileSystem.getPath("/"));
        if (root == null) {
            // a zip that holds no save
            throw new ImportException("exception.no_save", job.folder());
        }
        // The archive root has no file name, giving a null nested; a save one folder down records
        // that folder's name.
        final String nested = root.getFileName() == null ? null : root.getFileName().toString();
        try {
            return new SourceSave(root, job.folder(), nested, discoverDimensions(root));
        } catch (final IOException e) {
            throw job.failure(e);
        }
    }

    /** Whether {@code file} starts with a zip local-file or end-of-central-directory signature. */
    private static boolean isZip(final Path file) {
        try (InputStream in = Files.newInputStream(file)) {
            // readNBytes returns fewer bytes at end of file, so files under four bytes fail the
            // length check.
            final byte[] magic = in.readNBytes(4);
            return magic.length == 4
                    && magic[0] == 'P' && magic[1] == 'K'
                    && ((magic[2] == 3 && magic[3] == 4) || (magic[2] == 5 && magic[3] == 6));
        } catch (final IOException e) {
            return false;
        }
    }

    /** Opens a zip read-only, trying each option set in turn. */
    private static FileSystem openZip(final Path file, final String label) {
        if (!isZip(file)) {
            // not a zip, whatever its name says
            throw new ImportException("exception.archive", label);
        }
        // Only the first failure is kept, so the error reports the default-encoding attempt rather
        // than the Cp437 one.
        IOException failure = null;
        for (final Map<String, String> options : ZIP_OPTIONS) {
            try {
                return Util.ZIP_FILE_SYSTEM_PROVIDER.newFileSystem(file, options);
            } catch (final IOException e) {
                failure = failure == null ? e : failure;
            }
        }
        // The first failure is both the cause and a message argument; it is non-null here because
        // ZIP_OPTIONS is not empty.
        throw new ImportException(failure, "exception.bad_archive", label, failure);
    }

    /** The save directory at {@code dir} or directly under it, or null. */
    private static @Nullable Path saveRoot(final Path dir) {
        // Null when the directory is neither a save nor a wrapper around exactly one save.
        return hasLevelData(dir) ? dir : singleNestedSave(dir);
    }

    /**
     * Every folder name under the save directory that could plausibly import: the known saves,
     * .zip files, and wrappers around a single save, sorted, without the live level.
     */
    public static List<String> suggestFolders(final LevelStorageSource.LevelStorageAccess access) {
        final Path baseDir = access.parent().getBaseDir();
        try (Stream<Path> entries = Files.list(baseDir)) {
            // Known saves come from vanilla's own level scan of the saves directory.
            final Stream<String> saves = access.parent().findLevelCandidates().levels().stream()
                    .map(LevelStorageSource.LevelDirectory::directoryName);
            final Stream<String> others = entries
                    .filter(path -> isZipName(path)
                            ? Files.isRegularFile(path)
                            : singleNestedSave(path) != null)
                    .map(path -> path.getFileName().toString());
            return Stream.concat(saves, others)
                    .filter(name -> !name.equals(access.getLevelId()) && !name.equals("mc-worlds"))
                    .sorted()
                    .toList();
        } catch (final IOException | RuntimeException e) {
            return List.of();
        }
    }

    /** Every dimension a folder or zip name offers, or nothing when {@code folder} is not a save. */
    public static List<Identifier> suggestDimensions(final LevelStorageSource.LevelStorageAccess access, final String folder) {
        final Path folderPath = folderPath(access.parent().getBaseDir(), folder);
        if (folderPath == null) {
            return List.of();
        }
        // Directories go through saveRoot, which yields null, and so an empty list, when they hold
        // no save.
        if (!Files.isRegularFile(folderPath)) {
            return dimensionIds(saveRoot(folderPath));
        }
        // Unlike openArchive, this closes the zip file system once the ids are read.
        try (FileSystem fileSystem = openZip(folderPath, folder)) {
            return dimensionIds(saveRoot(fileSystem.getPath("/")));
        } catch (final IOException | ImportException e) {
            return List.of();
        }
    }

    /**
     * Unlike discoverDimensions, this does not merge, sort or check for chunks. Legacy ids are
     * appended after modern ones in Map.of iteration order, which is unspecified.
     */
    private static List<Identifier> dimensionIds(final @Nullable Path root) {
        if (root == null) {
            return List.of();
        }
        try {
            final List<Identifier> ids = new ArrayList<>(modernDimensions(root).keySet());
            LEGACY_FOLDERS.forEach((name, id) -> {
                if (Files.isDirectory(root.resolve(name))) {
                    ids.add(id);
                }
            });
            return ids;
        } catch (final IOException e) {
            return List.of();
        }
    }

    private static boolean isZipName(final Path path) {
        return path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(ZIP_EXTENSION);
    }

    /**
     * The save directory for a user-typed folder name, or null when the name cannot safely name a
     * directory.
     */
    private static @Nullable Path folderPath(final Path baseDir, final String folder) {
        // reject empty and relative-step names, non-portable names, and illegal characters
        if (folder.isEmpty()
                || folder.equals(".")
                || folder.equals("..")
                || !FileUtil.isPathPartPortable(folder)) {
            return null;
        }
        // Any character in vanilla's illegal-file-character list rejects the name outright.
        for (final char illegal : FileUtil.ILLEGAL_FILE_CHARACTERS) {
            if (folder.indexOf(illegal) >= 0) {
                return null;
            }
        }
        try {
            // The resolved path must be a direct child of the saves directory with exactly the
            // typed name; a name that resolves to a deeper or renamed path is rejected.
            final Path path = baseDir.resolve(folder);
            // defense in depth over the character filter: one direct child of the save directory
            return Objects.equals(path.getParent(), baseDir) && path.getFileName().toString().equals(folder)
                    ? path
                    : null;
        } catch (final InvalidPathException e) {
            return null;
        }
    }

    /** A directory carries a save when it holds level.dat, or its backup level.dat_old. */
    private static boolean hasLevelData(final Path dir) {
        // Uses vanilla's own file names for level.dat and its backup through LevelDirectory.
        final LevelStorageSource.LevelDirectory directory = new LevelStorageSource.LevelDirectory(dir);
        return Files.isRegularFile(directory.dataFile()) || Files.isRegularFile(directory.oldDataFile());
    }

    /**
     * The one child directory that is a save, or null when there is not exactly one, or when the
     * dir is a save itself or has a region folder.
     */
    private static @Nullable Path singleNestedSave(final Path dir) {
        // A directory that is a save, or that holds a legacy region folder without level.dat, is
        // never treated as a wrapper.
        if (!Files.isDirectory(dir) || hasLevelData(dir) || Files.isDirectory(dir.resolve("region"))) {
            return null;
        }
        try (Stream<Path> children = Files.list(dir)) {
            final List<Path> saves = children
                    .filter(Files::isDirectory)
                    .filter(SourceSave::hasLevelData)
                    .limit(2)
                    .toList();
            return saves.size() == 1 ? saves.getFirst() : null;
        } catch (final IOException e) {
            return null;
        }
    }

    private static List<SourceDimension> discoverDimensions(final Path root) throws IOException {
        // Generator data is read once per save and reused for every modern dimension.
        final Predicate<Identifier> storedGenerator = storedGenerators(root);
        final Map<Identifier, SourceDimension> found = new LinkedHashMap<>();
        // A modern dimension is empty when its region folder holds no region file with a stored
        // chunk, including when the folder is missing.
        modernDimensions(root).forEach((id, dimensionDir) -> found.put(id, new SourceDimension(
                id,
                List.of(dimensionDir),
                !RegionHeaders.hasStoredChunk(dimensionDir.resolve("region")),
                storedGenerator.test(id) || hasOwnGenerator(dimensionDir))));
        // The legacy overworld copies whichever of region, entities and poi exist directly under
        // the root, not the whole root.
        final Path legacyRegion = root.resolve("region");
        if (Files.isDirectory(legacyRegion)) {
            // a modern dimensions/ entry wins when both layouts left data behind
            final List<Path> parts = Stream.of("region", "entities", "poi")
                    .map(root::resolve)
                    .filter(Files::isDirectory)
                    .toList();
            addLegacy(found, Level.OVERWORLD.identifier(), parts, legacyRegion);
        }
        // Legacy nether and end folders are copied whole, and their chunks are read from their own
        // region subfolder.
        for (final String name : List.of("DIM-1", "DIM1")) {
            final Path dir = root.resolve(name);
            if (Files.isDirectory(dir)) {
                addLegacy(found, LEGACY_FOLDERS.get(name), List.of(dir), dir.resolve("region"));
            }
        }
        // Vanilla dimensions come first in fixed order; the rest sort by id string, since they all
        // share rank 3.
        return found.values().stream()
                .sorted(Comparator.comparingInt((SourceDimension d) -> vanillaRank(d.id()))
                        .thenComparing(d -> d.id().toString()))
                .toList();
    }

    /**
     * Which dimension ids have a stored generator. When the save carries mc-worlds data, all do;
     * otherwise those listed in the saved world-gen settings or in level.dat.
     */
    private static Predicate<Identifier> storedGenerators(final Path root) {
        // Every generator file is looked up under the save's data directory.
        final Path data = root.resolve(LevelResource.DATA.id());
        // Either mc-worlds data file counts, and then every id reports a stored generator.
        if (Files.exists(WorldsData.TYPE.id().withSuffix(".dat").resolveAgainst(data))
                || Files.exists(data.resolve("mc-worlds.dat"))) {
            return id -> true;
        }
        final Set<String> keys = new HashSet<>();
        // Keys from the world-gen settings file under data and dimensions, merged with those in
        // level.dat under Data, WorldGenSettings and dimensions.
        keys.addAll(compoundKeys(WorldGenSettings.TYPE.id().withSuffix(".dat").resolveAgainst(data), "data", "dimensions"));
        keys.addAll(compoundKeys(root.resolve(LevelResource.LEVEL_DATA_FILE.id()), "Data", "WorldGenSettings", "dimensions"));
        // Ids are matched by their full string form, namespace included.
        return id -> keys.contains(id.toString());
    }

    private static Set<String> compoundKeys(final Path file, final String... path) {
        if (!Files.isRegularFile(file)) {
            return Set.of();
        }
        try {
            // A missing step along the path turns into an empty compound, so an absent branch
            // gives no keys rather than an error.
            CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            for (final String key : path) {
                tag = tag.getCompoundOrEmpty(key);
            }
            return tag.keySet();
        } catch (final IOException | RuntimeException e) {
            return Set.of();
        }
    }

    /** Whether the dimension folder keeps its own world-gen settings file. */
    private static boolean hasOwnGenerator(final Path dimensionDir) {
        // Only the settings file under the dimension's own data folder counts here.
        return Files.exists(WorldGenSettings.TYPE.id().withSuffix(".dat")
                .resolveAgainst(dimensionDir.resolve(LevelResource.DATA.id())));
    }

    /** dimensions/&lt;namespace&gt;/&lt;path&gt;..., to any depth. */
    private static Map<Identifier, Path> modernDimensions(final Path root) throws IOException {
        final Map<Identifier, Path> found = new LinkedHashMap<>();
        final Path dimensionsDir = root.resolve("dimensions");
        if (!Files.isDirectory(dimensionsDir)) {
            return found;
        }
        for (final Path namespaceDir : subdirectories(dimensionsDir)) {
            final String namespace = namespaceDir.getFileName().toString();
            // Folders under dimensions whose names are not valid namespaces are skipped with
            // everything below them.
            if (Identifier.isValidNamespace(namespace)) {
                collectModern(namespace, namespaceDir, "", found);
            }
        }
        return found;
    }

    private static void collectModern(
            final String namespace,
            final Path dir,
            final String path,
            final Map<Identifier, Path> found
    ) throws IOException {
        // The namespace folder itself, with an empty path, is never a dimension;
        // dimensions/mymod/caves/deep/region yields mymod:caves/deep.
        if (!path.isEmpty() && isDimensionFolder(dir)) {
            // tryBuild gives null for an invalid id, and that folder is then skipped.
            final Identifier id = Identifier.tryBuild(namespace, path);
            if (id != null) {
                found.put(id, dir);
            }
            // Folders inside a dimension folder are never searched, so a dimension's own region or
            // data folder cannot become a separate id.
            return; // dimension folders do not nest
        }
        for (final Path child : subdirectories(dir)) {
            final String name = child.getFileName().toString();
            // each folder level becomes one segment of the id's path
            if (Identifier.isValidPath(name) && !name.contains("/")) {
                // Example: dimensions/mymod/caves/deep has path caves at depth one, then
                // caves/deep at depth two.
                collectModern(namespace, child, path.isEmpty() ? name : path + "/" + name, found);
            }
        }
    }

    /**
     * Legacy entries always report a stored generator, and putIfAbsent lets a modern entry found
     * earlier win.
     */
    private static void addLegacy(
            final Map<Identifier, SourceDimension> found,
            final Identifier id,
            final List<Path> parts,
            final Path regionDir
    ) {
        // an entry found earlier is kept
        found.putIfAbsent(id, new SourceDimension(id, parts, !RegionHeaders.hasStoredChunk(regionDir), true));
    }

    /** A dimension folder holds a region, entities, or data directory; regionless ones exist. */
    private static boolean isDimensionFolder(final Path dir) {
        // Any one of the three folders is enough, so a dimension without region data is still
        // found.
        return Files.isDirectory(dir.resolve("region"))
                || Files.isDirectory(dir.resolve("entities"))
                || Files.isDirectory(dir.resolve("data"));
    }

    private static List<Path> subdirectories(final Path dir) throws IOException {
        try (Stream<Path> children = Files.list(dir)) {
            // Sorting makes discovery order, and so which duplicate wins, the same on every run.
            return children.filter(Files::isDirectory).sorted().toList();
        }
    }

    private static int vanillaRank(final Identifier id) {
        final int index = VANILLA_ORDER.indexOf(id);
        // Unknown ids get rank 3, which places them after the end.
        return index < 0 ? VANILLA_ORDER.size() : index;
    }
}
