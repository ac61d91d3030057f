/*
 * Builds identifiers for temporary worlds in a reserved namespace as a validated name plus a dash
 * and random hex, and splits them back into that stable name and its random suffix. nameOf and
 * suffixOf both assume the shape that generate produces.
 */
package dev.bellaren.mc.worlds.manager;

import java.util.HexFormat;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;

/// Mints and recognises the identifiers of temporary worlds.
public final class TemporaryIds {

    /// Namespace of every temporary world.
    public static final String NAMESPACE = "mc-worlds-temp";

    /**
     * The dash plus the eight hex digits that toHexDigits gives for an int.
     */
    private static final int SUFFIX_LENGTH = 9;
    /**
     * Names are 1 to 64 characters of lowercase letters, digits, underscore or dash.
     */
    private static final Pattern NAME = Pattern.compile("[a-z0-9_-]{1,64}");

    private TemporaryIds() {
    }

    /// Whether `id` belongs to the reserved [#NAMESPACE]; true for every temporary world.
    public static boolean isTemporary(Identifier id) {
        return NAMESPACE.equals(id.getNamespace());
    }

    private static boolean isValidName(String name) {
        return NAME.matcher(name).matches();
    }

    /// The world name from a temporary `id`'s path — the path less its random suffix. The same name
    /// can back several temporary worlds; this name is the stable thing to report.
    public static String nameOf(Identifier id) {
        // Example: the path "arena-0a1b2c3d" has 14 characters; dropping the last 9 leaves
        // "arena".
        String path = id.getPath();
        // every mint appends a dash and eight hex digits (SUFFIX_LENGTH characters in all)
        return path.length() > SUFFIX_LENGTH ? path.substring(0, path.length() - SUFFIX_LENGTH) : path;
    }

    /// Random suffix distinguishing `id` from sibling temporary worlds of the same name.
    public static String suffixOf(Identifier id) {
        String path = id.getPath();
        // For "arena-0a1b2c3d" this yields "0a1b2c3d"; a path with no dash is returned whole,
        // since lastIndexOf gives -1.
        return path.substring(path.lastIndexOf('-') + 1);
    }

    /// Mints a fresh random id in the reserved temporary namespace.
    public static Identifier generate(String name) {
        if (!isValidName(name)) {
            throw new WorldsException("dev.bellaren.mc.worlds.command.exception.invalid_temporary_name", name);
        }

        // Example: the name "arena" with a random int becomes mc-worlds-temp:arena-0a1b2c3d.
        return Identifier.fromNamespaceAndPath(NAMESPACE, name + '-' + HexFormat.of().toHexDigits(ThreadLocalRandom.current().nextInt()));
    }
}
