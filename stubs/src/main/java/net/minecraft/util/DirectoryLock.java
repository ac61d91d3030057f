// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** The session.lock file a running game holds locked in an open world folder. */
public final class DirectoryLock implements AutoCloseable {
    public static final String LOCK_FILE = "session.lock";
    private static final byte[] CONTENT = "\u2603".getBytes(StandardCharsets.UTF_8);

    private final FileChannel channel;
    private final FileLock lock;

    private DirectoryLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    /** Locks {@code dir}, creating the lock file; fails when someone else holds it. */
    public static DirectoryLock create(Path dir) throws IOException {
        Files.createDirectories(dir);
        FileChannel channel = FileChannel.open(dir.resolve(LOCK_FILE), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        try {
            channel.write(ByteBuffer.wrap(CONTENT));
            channel.force(true);
            FileLock lock = channel.tryLock();
            if (lock == null) {
                throw new IOException("The directory " + dir + " is already locked");
            }
            return new DirectoryLock(channel, lock);
        } catch (IOException | RuntimeException e) {
            channel.close();
            throw e;
        }
    }

    /**
     * Whether another process holds {@code dir}'s lock. A lock this process holds throws
     * OverlappingFileLockException.
     */
    public static boolean isLocked(Path dir) throws IOException {
        Path file = dir.resolve(LOCK_FILE);
        try (FileChannel channel = FileChannel.open(file, StandardOpenOption.WRITE)) {
            FileLock lock = channel.tryLock();
            if (lock == null) {
                return true;
            }
            lock.close();
            return false;
        } catch (NoSuchFileException e) {
            return false;
        } catch (AccessDeniedException e) {
            return true;
        }
    }

    public boolean isValid() {
        return lock.isValid();
    }

    @Override
    public void close() throws IOException {
        try {
            if (channel.isOpen()) {
                lock.release();
            }
        } finally {
            channel.close();
        }
    }
}
