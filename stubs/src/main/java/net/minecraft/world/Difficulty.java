// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world;

import java.util.Locale;

/** The game's difficulty levels. */
public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    public int getId() {
        return ordinal();
    }

    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }
}
