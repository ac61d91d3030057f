/*
 * Runs an import as one CompletableFuture chain whose stages alternate between I/O pools and the
 * server, which serves as the executor for main-thread work. Data flows as a Plan, then Prepared,
 * then Remapped, then ImportResult. The two map steps are bypassed when the staged save has no map
 * ids. The manager's single import slot is taken before the chain starts and released in its last
 * stage on both outcomes. finish always runs before that release: it closes the archive and the
 * staging access and, while the server runs, deletes the staging folder. Target and group checks
 * run during validation and again just before the move, because server-thread work can change the
 * world set between them.
 */
package dev.bellaren.mc.worlds.manager.importer;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.command.TeleportCommand;
import dev.bellaren.mc.worlds.manager.TemporaryIds;
import dev.bellaren.mc.worlds.manager.WorldsCreator;
import dev.bellaren.mc.worlds.manager.WorldsException;
import dev.bellaren.mc.worlds.manager.WorldsManager;
import dev.bellaren.mc.worlds.manager.group.WorldGroup;
import dev.bellaren.mc.worlds.manager.group.WorldGroups;
import dev.bellaren.mc.worlds.manager.group.WorldKind;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntMaps;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Util;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.jspecify.annotations.Nullable;

/**
 * The {@code /worlds import} pipeline, running in the order plan (file
 * I/O, off-thread), validate (main thread), prepare (file I/O, off-thread),
 * allocate (main thread), remap (file I/O, off-thread) and install (main
 * thread), followed by the cleanup of the staging folder.
 */
public final class WorldImporter {
	private WorldImporter() {
	}

	/** The resolved source save, its source-to-target selection, the --all flag and the group. */
	private record Plan(SourceSave save, Map<Identifier, Identifier> targets, boolean all, @Nullable Identifier group) {
	}

	/** Everything {@link #prepare} leaves for the install. */
	private record Prepared(Plan plan, StagedImport staged, List<ResolvedDimension> dims,
							IntList mapIds, @Nullable Difficulty difficulty) {
	}

	/** {@link #prepare} plus the finished map id renumbering table. */
	private record Remapped(Prepared prepared, Int2IntMap table) {
	}

	/**
	 * Runs the whole import and completes once the imported dimensions are
	 * loaded. {@code started} fires on the server thread after validation
	 * with the target ids.
	 *
	 * @throws ImportException when the import cannot start
	 */
	public static CompletableFuture<ImportResult> run(MinecraftServer server, Identifier id, String folder, @Nullable Identifier dimension, boolean all, @Nullable Identifier group, Consumer<Collection<Identifier>> started) {
		// Rejected before the import slot is taken, so nothing needs releasing.
		if (all && TemporaryIds.isTemporary(id)) {
			throw new ImportException("exception.temporary_all");
		}
		WorldsCreator.validLevelIdFormat(id);

		WorldsManager manager = McWorldMod.getManager(server).orElseThrow();
		String label = ArchiveDownload.label(folder);
		String description = id + " from " + label;

		// Only one import runs at a time; the busy message names the import that holds the slot.
		if (!manager.tryBeginImport(description)) {
			throw new ImportException("exception.busy", manager.currentImport().orElse(""));
		}
		manager.getTemporaryStorage().beginWorld(id);

		// Each phase name is both logged and published to the manager.
		ImportJob job = new ImportJob(server, label, phase -> {
			McWorldMod.LOGGER.info("Import of {}: {}", description, phase);
			manager.setImportPhase(phase);
		});
		CompletableFuture<ImportResult> result = new CompletableFuture<>();

		// An exception in any stage skips the remaining stages and goes straight to handle(), so
		// finish() still runs.
		CompletableFuture.supplyAsync(() -> plan(job, folder, id, dimension, all, group), Util.nonCriticalIoPool())
			.thenApplyAsync(plan -> validate(job, plan, started), server)
			.thenApplyAsync(plan -> prepare(job, plan), Util.ioPool())
			.thenCompose(prepared -> prepared.mapIds().isEmpty()
				? CompletableFuture.completedFuture(new Remapped(prepared, Int2IntMaps.EMPTY_MAP))
				: CompletableFuture.supplyAsync(() -> allocateMaps(job, prepared), server)
					.thenApplyAsync(remapped -> remapMaps(job, remapped), Util.ioPool()))
			.thenApplyAsync(remapped -> install(job, remapped.prepared()), server)
			.handle((imported, error) -> finish(job, imported, error))
			.thenCompose(future -> future)
			.whenCompleteAsync((imported, error) -> {
				// the import slot is released whether the import succeeded or not
				manager.endImport();
				if (error == null) {
					result.complete(imported);
				} else {
					result.completeExceptionally(toWorldsException(job, error));
				}
			}, server);
		// A separate future is returned, so callers only ever see a WorldsException as the
		// failure.
		return result;
	}

	/** Unwraps the failure; anything but a {@link WorldsException} is logged and reported as failed. */
	private static WorldsException toWorldsException(ImportJob job, Throwable error) {
		// Stage failures arrive wrapped in a CompletionException; exactly one layer is removed.
		Throwable cause = error instanceof CompletionException && error.getCause() != null ? error.getCause() : error;
		if (cause instanceof WorldsException worldsException) {
			return worldsException;
		}
		McWorldMod.LOGGER.error("Import from {} failed", job.folder(), cause);
		return ImportException.failed(job.folder(), cause);
	}

	/**
	 * Phase 1 (off-thread): clears leftovers, downloads a URL archive and
	 * resolves the source and its selection.
	 *
	 * @throws ImportException for I/O, source and selection errors
	 */
	private static Plan plan(ImportJob job, String folder, Identifier id, @Nullable Identifier dimension, boolean all, @Nullable Identifier group) {
		SourceSave save;
		try {
			// Leftovers from an earlier run are cleared before a download, which is written into
			// the same staging root.
			StagingStage.clearStaging(job.worldDir());
			if (ArchiveDownload.isUrl(folder)) {
				Path file = StagingStage.downloadFile(job.worldDir());
				ArchiveDownload.download(job, folder, file);
				save = SourceSave.openArchive(job, file);
			} else {
				save = SourceSave.resolve(job, folder);
			}
		} catch (IOException e) {
			throw job.failure(e);
		}

		Map<Identifier, Identifier> targets = save.targets(id, dimension, all);
		// reject dimensions whose generator the running server cannot create
		for (Identifier source : targets.keySet()) {
			// Checked here, before any copying, so an unusable dimension costs no disk work.
			if (!LevelDataResolver.generatorAvailable(save.dimension(source), job.server().registryAccess())) {
				throw new ImportException("exception.datapack_dimension", source, save.folder());
			}
		}
		return new Plan(save, targets, all, group);
	}

	/** Phase 2 (server thread): checks every target and the group, then reports the targets. */
	private static Plan validate(ImportJob job, Plan plan, Consumer<Collection<Identifier>> started) {
		checkTargets(job, plan);
		checkGroup(job, plan);
		// Runs only after both checks pass, on the server thread, with the target ids in selection
		// order.
		started.accept(plan.targets().values());
		return plan;
	}

	/** Phase 3 (off-thread): stages the copy and resolves every selected dimension. */
	private static Prepared prepare(ImportJob job, Plan plan) {
		StagedImport staged = StagingStage.stage(job, plan.save(), plan.targets().keySet());

		job.phase().accept("level data");
		RegistryAccess.Frozen reg = job.server().registryAccess();
		ArrayList<ResolvedDimension> dims = new ArrayList<>();
		// the overworld, if selected, otherwise the first source, is the sequence owner
		Set<Identifier> sources = plan.targets().keySet();
		// For example, selecting the nether and the end but not the overworld makes whichever
		// comes first in the targets' key order the owner.
		Identifier sequenceOwner = sources.contains(Level.OVERWORLD.identifier()) ? Level.OVERWORLD.identifier() : sources.iterator().next();
		for (Map.Entry<Identifier, Identifier> target : plan.targets().entrySet()) {
			dims.add(LevelDataResolver.resolve(
				staged,
				plan.save(),
				plan.save().dimension(target.getKey()),
				ResourceKey.create(Registries.DIMENSION, target.getValue()),
				reg
			));
			// Exactly one source is passed true as the sequence owner.
			LevelDataResolver.copyRootState(staged, target.getKey(), target.getKey().equals(sequenceOwner));
		}
		job.checkStopped();
		// the source's difficulty, mentioned later if it differs from the running server's
		Difficulty difficulty = staged.levelTag()
			.get("difficulty_settings")
			.read(LevelSettings.DifficultySettings.CODEC)
			.result()
			.map(LevelSettings.DifficultySettings::difficulty)
			.orElse(null);
		// The difficulty is null when the fixed tag lacks difficulty_settings or the codec fails,
		// and null suppresses the warning in install.
		return new Prepared(plan, staged, List.copyOf(dims), MapRemapper.sourceMapIds(staged), difficulty);
	}

	/** Phase 4 (server thread): allocates the destination map ids on the server. */
	private static Remapped allocateMaps(ImportJob job, Prepared prepared) {
		// Checked before any destination ids are taken on the server.
		job.checkStopped();
		job.phase().accept("maps");
		return new Remapped(prepared, MapRemapper.allocate(job.server(), prepared.mapIds()));
	}

	/** Phase 5 (off-thread): rewrites the staged maps under their new ids. */
	private static Remapped remapMaps(ImportJob job, Remapped remapped) {
		try {
			MapRemapper.remap(job, remapped.prepared().staged(), remapped.table(), remapped.prepared().dims());
		} catch (RuntimeException e) {
			// Runtime failures from remapping are wrapped through the job, like I/O failures
			// elsewhere.
			throw job.failure(e);
		}
		job.checkStopped();
		return remapped;
	}

	/**
	 * Phase 6 (server thread): moves the dimensions to their destinations,
	 * loads every world and completes the message. A move failure moves the
	 * already moved dimensions back.
	 */
	private static ImportResult install(ImportJob job, Prepared prepared) {
		MinecraftServer server = job.server();
		job.phase().accept("installing");

		// re-checked right before the move, the import may have been stopped
		// or a target or main slot taken meanwhile
		checkTargets(job, prepared.plan());
		checkMainSlots(job, prepared);

		// Records each completed move in order, so a rollback knows exactly what to move back.
		LinkedHashMap<Path, Path> moved = new LinkedHashMap<>();
		try {
			for (ResolvedDimension dim : prepared.dims()) {
				Path from = prepared.staged().access().getDimensionPath(ResourceKey.create(Registries.DIMENSION, dim.sourceDim()));
				Path to = job.storage().getDimensionPath(dim.newKey());
				Files.createDirectories(to.getParent());
				// ATOMIC_MOVE throws an IOException when the move cannot be atomic, for example
				// across file stores, and that triggers the rollback below.
				Files.move(from, to, StandardCopyOption.ATOMIC_MOVE);
				moved.put(from, to);
			}
		} catch (IOException e) {
			// Rollback errors are only logged, so every other moved folder is still tried and the
			// original failure is the one reported.
			moved.forEach((movedFrom, movedTo) -> {
				try {
					Files.move(movedTo, movedFrom, StandardCopyOption.ATOMIC_MOVE);
				} catch (IOException rollback) {
					McWorldMod.LOGGER.error("Could not move {} back to {}", movedTo, movedFrom, rollback);
				}
			});
			throw ImportException.failed(job.folder(), e);
		}

		SourceSave save = prepared.plan().save();
		Identifier group = prepared.plan().group();
		ArrayList<Identifier> worlds = new ArrayList<>();
		ArrayList<ImportResult.Line> lines = new ArrayList<>();
		ArrayList<Component> notes = new ArrayList<>();
		// By now every folder has moved. A dimension that fails to load only gives a failure line;
		// nothing is moved back.
		for (ResolvedDimension dim : prepared.dims()) {
			ImportResult.Line line = load(job, dim, group);
			lines.add(line);
			if (!line.failure()) {
				worlds.add(dim.newKey().identifier());
			}
			notes.addAll(dim.warnings());
		}
		// Compared against the running server's difficulty; a different source difficulty adds one
		// global note.
		if (prepared.difficulty() != null && prepared.difficulty() != server.getWorldData().getDifficulty()) {
			notes.add(Component.translatable("dev.bellaren.mc.worlds.command.import.warning.global"));
		}
		if (save.nested() != null) {
			notes.add(Component.translatable("dev.bellaren.mc.worlds.command.import.success.nested", save.nested(), job.folder()));
		}
		if (prepared.plan().all()) {
			notes.add(group == null
				? Component.translatable("dev.bellaren.mc.worlds.command.import.success.portals")
				: Component.translatable("dev.bellaren.mc.worlds.command.import.success.portals_group", group.toString()));
			List<Identifier> skipped = save.emptyDimensionIds();
			if (!skipped.isEmpty()) {
				notes.add(Component.translatable("dev.bellaren.mc.worlds.command.import.success.skipped_empty",
					skipped.stream().map(Identifier::toString).collect(Collectors.joining(", "))));
			}
		}
		// Notes come after all per-dimension lines and are never marked as failures.
		notes.forEach(note -> lines.add(new ImportResult.Line(note, false)));
		return new ImportResult(worlds, lines);
	}

	/** Loads one prepared dimension, joins it to the group and names the outcome. */
	private static ImportResult.Line load(ImportJob job, ResolvedDimension dim, @Nullable Identifier group) {
		Identifier id = dim.newKey().identifier();
		try {
			// A null result means the world was not loaded, which gives a failure line pointing to
			// the log.
			if (WorldsCreator.registerAndLoad(job.server(), id, dim.data()) != null) {
				MutableComponent message = Component.translatable("dev.bellaren.mc.worlds.command.import.success", id.toString(), job.folder(), dim.sourceDim().toString());
				// join stays null when there is no group, and the null check also covers join()
				// itself returning null.
				WorldGroup.Join join = group != null ? groups(job).require(group).join(id, false) : null;
				if (join != null) {
					message.append(join.main()
						? Component.translatable("dev.bellaren.mc.worlds.command.import.success.group_main", join.kind().key(), group.toString())
						: Component.translatable("dev.bellaren.mc.worlds.command.import.success.group_member", group.toString()));
				}
				return new ImportResult.Line(message.append(TeleportCommand.link(id)), false);
			}
			return new ImportResult.Line(Component.translatable("dev.bellaren.mc.worlds.command.import.result.not_loaded", id.toString(), Component.translatable("dev.bellaren.mc.worlds.command.import.reason.see_log")), true);
		} catch (Exception e) {
			McWorldMod.LOGGER.error("Imported world {} could not be loaded", id, e);
			// String.valueOf prints a null exception message as "null" rather than throwing.
			return new ImportResult.Line(Component.translatable("dev.bellaren.mc.worlds.command.import.result.not_loaded", id.toString(), String.valueOf(e.getMessage())), true);
		}
	}

	/** Stops if the import was aborted and validates every target id. */
	private static void checkTargets(ImportJob job, Plan plan) {
		// Called in validation and again in install; a stopped import fails before any target is
		// checked.
		job.checkStopped();
		for (Identifier target : plan.targets().values()) {
			WorldsCreator.validImportTarget(target, job.server());
		}
	}

	private static WorldGroups groups(ImportJob job) {
		// Fails with a NullPointerException if the server has no world groups.
		return Objects.requireNonNull(WorldGroups.of(job.server()));
	}

	/** The group, if any, must exist and accept every target world. */
	private static void checkGroup(ImportJob job, Plan plan) {
		Identifier group = plan.group();
		if (group == null) {
			return;
		}
		if (groups(job).get(group) == null) {
			throw new ImportException("exception.unknown_group", group.toString());
		}
		for (Identifier world : plan.targets().values()) {
			if (!WorldGroups.accepts(group, world)) {
				throw new ImportException("exception.not_temporary", world.toString(), group.toString());
			}
		}
	}

	/**
	 * Re-checks the group and that none of the imported kinds already has
	 * a main world in it.
	 */
	private static void checkMainSlots(ImportJob job, Prepared prepared) {
		Identifier group = prepared.plan().group();
		if (group == null) {
			return;
		}
		// Checked again because the group may have been removed since validation, which also makes
		// the get below non-null.
		checkGroup(job, prepared.plan());
		WorldGroup target = groups(job).get(group);
		for (ResolvedDimension dim : prepared.dims()) {
			WorldKind kind = WorldKind.of(dim.stem().type());
			// Any existing main world for an imported dimension's kind rejects the import before
			// anything moves.
			Identifier existing = target.main(kind);
			if (existing != null) {
				throw new ImportException("exception.main_taken", group.toString(), kind.key(), existing.toString());
			}
		}
	}

	/**
	 * Runs on success and failure alike: closes the archive and the staging
	 * access and, while the server is still running, deletes the staging
	 * folder before passing the outcome on.
	 */
	private static CompletableFuture<ImportResult> finish(ImportJob job, @Nullable ImportResult imported, @Nullable Throwable error) {
		// Closed here too, because stage may fail before it closes the archive itself.
		job.closeArchive();
		// getAndSet(null) hands the access to exactly one closer, and later callers see null.
		LevelStorageSource.LevelStorageAccess access = job.staging().getAndSet(null);
		if (access != null) {
			access.safeClose();
		}

		CompletableFuture<ImportResult> result = error == null ? CompletableFuture.completedFuture(imported) : CompletableFuture.<ImportResult>failedFuture(error);
		// When the server is stopping, the outcome passes on at once; leftovers are cleared by the
		// next import's plan phase.
		if (!job.server().isRunning()) {
			return result;
		}
		// Deletion runs on the I/O pool, and the original outcome, success or failure, is passed
		// on after it.
		return CompletableFuture.runAsync(() -> deleteStaging(job.worldDir()), Util.ioPool()).thenCompose(v -> result);
	}

	private static void deleteStaging(Path worldDir) {
		try {
			StagingStage.deleteStaging(worldDir);
		} catch (IOException e) {
			// The warning is logged instead of thrown, so a cleanup failure never replaces the
			// import's outcome.
			McWorldMod.LOGGER.warn("Could not delete the import staging folder", e);
		}
	}

}
