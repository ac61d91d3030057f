// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util;

import java.util.List;

/** Assorted helpers. */
public final class Util {
    private Util() {
    }

    /** Fisher-Yates shuffle in place, drawing from the given random. */
    public static <T> void shuffle(List<T> list, RandomSource random) {
        for (int i = list.size(); i > 1; i--) {
            list.set(i - 1, list.set(random.nextInt(i), list.get(i - 1)));
        }
    }
}
