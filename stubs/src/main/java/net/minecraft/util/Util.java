// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.spi.FileSystemProvider;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/** Assorted helpers. */
public final class Util {
    /** The JDK's zip file system, opened on a path. */
    public static final FileSystemProvider ZIP_FILE_SYSTEM_PROVIDER = FileSystemProvider.installedProviders().stream()
            .filter(provider -> provider.getScheme().equalsIgnoreCase("jar")).findFirst().orElseThrow();
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(Util::daemon);
    private static final ExecutorService IO = Executors.newCachedThreadPool(Util::daemon);

    private Util() {
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static ExecutorService backgroundExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService ioPool() {
        return IO;
    }

    public static ExecutorService nonCriticalIoPool() {
        return IO;
    }

    /** A URI from text the user gave: only http and https, and it must parse. */
    public static URI parseAndValidateUntrustedUri(String address) throws URISyntaxException {
        URI uri = new URI(address);
        String scheme = uri.getScheme();
        if (scheme == null || !List.of("http", "https").contains(scheme.toLowerCase(Locale.ROOT))) {
            throw new URISyntaxException(address, "Unsupported protocol");
        }
        return uri;
    }

    /** Puts {@code replacement} in place of {@code target}, keeping the old target as {@code backup}. */
    public static void safeReplaceFile(Path target, Path replacement, Path backup) throws IOException {
        if (Files.exists(target)) {
            Files.move(target, backup, StandardCopyOption.REPLACE_EXISTING);
        }
        Files.move(replacement, target, StandardCopyOption.REPLACE_EXISTING);
    }

    /** One element of {@code values}, drawn uniformly. */
    public static <T> T getRandom(T[] values, RandomSource random) {
        return values[random.nextInt(values.length)];
    }

    /** Hands {@code value} to {@code setup}, then returns it. */
    public static <T> T make(T value, Consumer<? super T> setup) {
        setup.accept(value);
        return value;
    }

    /** Fisher-Yates shuffle in place, drawing from the given random. */
    public static <T> void shuffle(List<T> list, RandomSource random) {
        for (int i = list.size(); i > 1; i--) {
            list.set(i - 1, list.set(random.nextInt(i), list.get(i - 1)));
        }
    }
}
