/*
 * Holds the shared state of one world import: the server, the folder name, a progress object, a
 * phase callback, and atomic slots for the staging storage and the opened archive file system.
 * Cancellation covers both an explicit cancel and a server that is no longer running. Every step
 * uses checkStopped and failure, so a stop is reported as such rather than as an error. copy
 * streams bytes under a byte limit with throttled progress, and closeArchive releases the archive
 * slot.
 */
package dev.bellaren.mc.worlds.manager.importer;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.mixin.MinecraftServerAccessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.LongConsumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Util;
import net.minecraft.util.worldupdate.UpgradeProgress;
import net.minecraft.world.level.storage.LevelStorageSource;

record ImportJob(MinecraftServer server, String folder, UpgradeProgress progress, Consumer<String> phase, AtomicReference<LevelStorageSource.LevelStorageAccess> staging, AtomicReference<FileSystem> archive) {
	private static final long LOW_DISK_SPACE_BYTES = 64L * 1024 * 1024;
	private static final int BUFFER_BYTES = 64 * 1024;
	private static final long PROGRESS_INTERVAL_MS = 5000L;

	ImportJob(MinecraftServer server, String folder, Consumer<String> phase) {
		this(server, folder, new UpgradeProgress() {
			@Override
			public boolean isCanceled() {
				// An import also counts as canceled once the server stops, so long copies end
				// during shutdown.
				return super.isCanceled() || !server.isRunning();
			}
		}, phase, new AtomicReference<>(), new AtomicReference<>());
	}

	LevelStorageSource.LevelStorageAccess storage() {
		return ((MinecraftServerAccessor) server).getStorageSource();
	}

	Path worldDir() {
		return storage().getLevelDirectory().path();
	}

	long diskBudget() {
		// Keeps 64 MB free and never returns a negative budget. An estimate of 100 MB gives 36 MB,
		// and 50 MB gives 0.
		return Math.max(0L, storage().estimateDiskSpace() - LOW_DISK_SPACE_BYTES);
	}

	/** Throws once the import is canceled or the server stops running. */
	void checkStopped() {
		if (progress.isCanceled()) {
			throw ImportException.stopped(folder);
		}
	}

	/** Reports a stop instead of the error when the import was canceled. */
	ImportException failure(Exception exception) {
		return progress.isCanceled() ? ImportException.stopped(folder) : ImportException.failed(folder, exception);
	}

	/**
	 * Cancellation is checked after each read and before any write. The limit is checked before
	 * the chunk is written, so output never goes past it. With limit 100000 and full 65536-byte
	 * reads, the second read brings the total to 131072 and throws, leaving only 65536 bytes
	 * written.
	 */
	long copy(InputStream in, OutputStream out, long limit, Supplier<ImportException> overLimit, LongConsumer onProgress) throws IOException {
		byte[] buffer = new byte[BUFFER_BYTES];
		long total = 0L;
		long lastReported = Util.getMillis();
		int read;
		while ((read = in.read(buffer)) >= 0) {
			checkStopped();
			total += read;
			if (total > limit) {
				throw overLimit.get();
			}
			out.write(buffer, 0, read);

			// Progress is reported at most once every five seconds. A copy that finishes sooner
			// never reports any.
			if (Util.getMillis() - lastReported >= PROGRESS_INTERVAL_MS) {
				lastReported = Util.getMillis();
				onProgress.accept(total);
			}
		}
		return total;
	}

	void closeArchive() {
		// getAndSet clears the slot, so calling this more than once closes the file system only
		// once.
		FileSystem filesystem = this.archive.getAndSet(null);
		if (filesystem != null) {
			try {
				filesystem.close();
			} catch (IOException exception) {
				// A close failure is logged rather than thrown, so cleanup can go on.
				McWorldMod.LOGGER.warn("Could not close the archive of {}", this.folder, exception);
			}
		}
	}
}
