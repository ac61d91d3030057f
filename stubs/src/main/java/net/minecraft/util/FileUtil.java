// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/** Checks for names that become files or folders. */
public final class FileUtil {
    /** Characters no file name may contain on any common system. */
    public static final char[] ILLEGAL_FILE_CHARACTERS = {
            '/', '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>', '|', '"', ':'};
    private static final Set<String> RESERVED_WINDOWS_NAMES = Set.of(
            "CON", "PRN", "AUX", "NUL",
            "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
            "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9");
    private static final Pattern PATH_SEGMENT = Pattern.compile("[-._a-z0-9]+");

    private FileUtil() {
    }

    /** False for names Windows reserves for devices, with or without an extension. */
    public static boolean isPathPartPortable(String part) {
        int dot = part.indexOf('.');
        String stem = dot < 0 ? part : part.substring(0, dot);
        return !RESERVED_WINDOWS_NAMES.contains(stem.toUpperCase(Locale.ROOT));
    }

    /** A lower-case segment of letters, digits, '-', '_' and '.', that is not '.' or '..' and is portable. */
    public static boolean isValidPathSegment(String segment) {
        return !segment.equals(".") && !segment.equals("..") && PATH_SEGMENT.matcher(segment).matches()
                && isPathPartPortable(segment);
    }
}
