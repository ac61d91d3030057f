/*
 * Stages an import by copying part of a source save into a fresh subfolder under the world's
 * staging root, then opening that copy as a vanilla level. The selected parts are first expanded
 * into a map from each source file to its target and size. The summed sizes are checked against
 * the job's disk budget before any bytes are copied. Only after copying is the staged level
 * validated, its summary checked and its level tag run through the file fixer. The opened access
 * goes into job.staging() as soon as it exists, so the caller's cleanup can close it if any later
 * step throws.
 */
package dev.bellaren.mc.worlds.manager.importer;

import com.mojang.serialization.Dynamic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.nbt.NbtFormatException;
import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;
import net.minecraft.world.level.storage.LevelVersion;
import net.minecraft.world.level.storage.SavedDataStorage;

import org.apache.commons.io.FileUtils;

/**
 * The copy/check/upgrade stage of an import: copies the selected parts of
 * the source save into {@code mc-worlds/staging/<uuid>/} after checking
 * their total size against the disk budget, validates the level through
 * {@link LevelStorageSource.LevelStorageAccess#validateAndCreateAccess}
 * and upgrades the level data tag to the running data version.
 */
public final class StagingStage {
	/**
	 * The staging root is <worldDir>/mc-worlds/staging; each stage call adds a random-UUID level
	 * folder inside it, and a downloaded archive sits next to those folders.
	 */
	private static final String STAGING_DIR = "staging";

	private static final String DOWNLOAD_FILE = "download.zip";
	/**
	 * Copied before any dimension part, whatever the selection; filesToCopy skips entries the
	 * source save does not have.
	 */
	private static final List<String> ROOT_PARTS = List.of(
		LevelResource.LEVEL_DATA_FILE.id(),
		LevelResource.OLD_LEVEL_DATA_FILE.id(),
		LevelResource.DATA.id()
	);

	private StagingStage() {}

	private static Path stagingRoot(Path worldDir) {
		return worldDir.resolve("mc-worlds").resolve(STAGING_DIR);
	}

	/** Deletes whatever a previous run left in the staging folder. */
	static void clearStaging(Path worldDir) throws IOException {
		// Commons IO returns quietly when the folder does not exist, so a first run with no
		// leftovers passes.
		FileUtils.deleteDirectory(stagingRoot(worldDir).toFile());
	}

	/** The path to download an archive to, creating the staging folder if needed. */
	static Path downloadFile(Path worldDir) throws IOException {
		Path stagingRoot = stagingRoot(worldDir);
		// Needed because clearStaging has just removed the whole staging root before a download.
		Files.createDirectories(stagingRoot);
		return stagingRoot.resolve(DOWNLOAD_FILE);
	}

	/**
	 * Removes the whole staging folder and then its parent
	 * {@code mc-worlds} folder if that is left empty.
	 */
	public static void deleteStaging(Path worldDir) throws IOException {
		clearStaging(worldDir);
		// The mc-worlds folder, which may hold other content; only an empty one is removed.
		Path parent = stagingRoot(worldDir).getParent();
		if (Files.isDirectory(parent)) {
			try (Stream<Path> entries = Files.list(parent)) {
				// findAny reads at most one entry, and the try-with-resources closes the directory
				// stream.
				if (entries.findAny().isEmpty()) {
					Files.delete(parent);
				}
			}
		}
	}

	/**
	 * Copies the root level files and everything needed for {@code sources}
	 * into a fresh staging level, checks its version and upgrades the level
	 * data.
	 *
	 * @throws ImportException wrapping any other failure
	 */
	static StagedImport stage(ImportJob job, SourceSave save, Set<Identifier> sources) {
		Path stagingRoot = stagingRoot(job.worldDir());

		try {
			job.phase().accept("copying");
			// The random id names the staged folder and is also the level id that
			// validateAndCreateAccess resolves under stagingRoot.
			String levelId = UUID.randomUUID().toString();
			Path stagedDir = stagingRoot.resolve(levelId);
			Files.createDirectories(stagedDir);

			Map<Path, Copy> files = filesToCopy(save, partsToCopy(save, sources), stagedDir);
			// The directories already exist from the walk, but no file bytes are written until the
			// budget check passes.
			checkDiskSpace(job, files.values());
			copy(job, files);
			// Every later step reads only the staged copy.
			job.closeArchive();

			job.phase().accept("checking");
			LevelStorageSource.LevelStorageAccess access = LevelStorageSource.createDefault(stagingRoot).validateAndCreateAccess(levelId);
			// Stored before the checks below, so finish() in WorldImporter can close it even if
			// they throw.
			job.staging().set(access);

			// The raw, unfixed tag is used both for the compatibility check and as input to the
			// fixer, so the save's own data version decides compatibility.
			Dynamic<?> unfixedTag = access.getUnfixedDataTagWithFallback();
			checkSummary(access, unfixedTag, save.folder());
			job.checkStopped();

			job.phase().accept("upgrading");
			Dynamic<?> levelTag = DataFixers.getFileFixer().fix(access, unfixedTag, job.progress());
			job.checkStopped();
			// Saved data is read from the staged data folder with the running server's registries.
			return new StagedImport(access, levelTag, new SavedDataStorage(access.getLevelPath(LevelResource.DATA), DataFixers.getDataFixer(), job.server().registryAccess()));
		} catch (ImportException e) {
			// ImportException passes through unchanged to keep its message key; any other failure
			// is wrapped by job.failure.
			throw e;
		} catch (Exception e) {
			throw job.failure(e);
		}
	}

	/** One source file's job: where to copy it to and its size. */
	private record Copy(Path target, long size) {
	}

	/**
	 * The root level parts followed by the selected dimensions' parts,
	 * relative to the save root.
	 */
	private static List<String> partsToCopy(SourceSave save, Set<Identifier> sources) {
		// Dimension parts follow in save.dimensions() order. A part listed twice maps to the same
		// source key later, so it is copied once.
		List<String> parts = new ArrayList<>(ROOT_PARTS);
		for (SourceDimension dimension : save.dimensions()) {
			if (sources.contains(dimension.id())) {
				for (Path part : dimension.parts()) {
					// Turns an absolute part into a root-relative string; for example, root /s/w
					// and part /s/w/DIM-1 give "DIM-1", resolved later as stagedDir/DIM-1.
					parts.add(save.root().relativize(part).toString());
				}
			}
		}
		return parts;
	}

	/**
	 * Expands every existing part to its files, each mapped to its staging
	 * target, and creates the target directories; lock files are skipped.
	 * The targets are normalized and must stay inside the normalized
	 * staging folder.
	 */
	private static Map<Path, Copy> filesToCopy(SourceSave save, List<String> parts, Path stagedDir) throws IOException {
		// Normalized so that the startsWith check compares like with like.
		Path base = stagedDir.normalize();
		Map<Path, Copy> files = new LinkedHashMap<>();

		for (String part : parts) {
			Path source = save.root().resolve(part);
			if (!Files.exists(source)) {
				continue;
			}
			Path targetPart = base.resolve(part);
			// With FOLLOW_LINKS, linked folders and files are copied as their contents. Every
			// target still passes the containment check.
			Files.walkFileTree(source, EnumSet.of(FileVisitOption.FOLLOW_LINKS), Integer.MAX_VALUE, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
					// Creating directories while walking reproduces empty folders too.
					Files.createDirectories(target(dir));
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					// The lock file is matched by file name alone, so it is skipped at any depth.
					if (!file.getFileName().toString().equals(LevelResource.LOCK_FILE.id())) {
						// The size recorded here is the declared size that copy() holds each file
						// to.
						files.put(file, new Copy(target(file), attrs.size()));
					}
					return FileVisitResult.CONTINUE;
				}

				private Path target(Path path) throws IOException {
					// Resolving a string instead of a Path works even when the source path belongs
					// to another file system provider. Normalizing then removes ".." segments.
					Path target = targetPart.resolve(source.relativize(path).toString()).normalize();
					// For example, a part "../x" normalizes to a sibling of base and is rejected.
					if (!target.startsWith(base)) {
						throw new IOException(path + " points outside the world");
					}
					return target;
				}
			});
		}
		return files;
	}

	/** Rejects the import if the total source size exceeds the job's disk budget. */
	private static void checkDiskSpace(ImportJob job, Collection<Copy> files) {
		long required = 0L;
		for (Copy file : files) {
			required += file.size();
		}
		// A total exactly equal to the budget is accepted.
		if (required > job.diskBudget()) {
			throw new ImportException("exception.disk_space", job.folder());
		}
	}

	/** Copies every file to its target through the job. */
	private static void copy(ImportJob job, Map<Path, Copy> files) throws IOException {
		// Insertion order is kept, so root files are copied before dimension files.
		for (Map.Entry<Path, Copy> entry : files.entrySet()) {
			Path source = entry.getKey();
			// Both streams close after each file; newOutputStream creates or truncates the target.
			try (
				InputStream in = Files.newInputStream(source);
				OutputStream out = Files.newOutputStream(entry.getValue().target())
			) {
				// a file that grew beyond its declared size fails the import
				job.copy(
					in,
					out,
					entry.getValue().size(),
					() -> ImportException.failed(job.folder(), new IOException(source + " is larger than its declared size")),
					copied -> {
					}
				);
			}
		}
		job.checkStopped();
	}

	/** Rejects versions Vanilla refuses to convert and worlds from a newer Minecraft. */
	private static void checkSummary(LevelStorageSource.LevelStorageAccess access, Dynamic<?> unfixedTag, String folder) {
		LevelSummary summary;
		try {
			// A tag the fixer cannot read is reported as incompatible, using the version name
			// parsed from the raw tag.
			summary = access.fixAndGetSummaryFromTag(unfixedTag);
		} catch (NbtFormatException e) {
			throw new ImportException(e, "exception.incompatible", folder, LevelVersion.parse(unfixedTag).minecraftVersionName());
		}

		String version = summary.levelVersion().minecraftVersionName();
		// Incompatibility is tested first, so a save that both needs conversion and is a downgrade
		// is reported as incompatible.
		if (summary.requiresManualConversion() || !summary.isCompatible()) {
			throw new ImportException("exception.incompatible", folder, version);
		} else if (summary.isDowngrade()) {
			throw new ImportException("exception.newer_version", folder, version);
		}
	}
}
