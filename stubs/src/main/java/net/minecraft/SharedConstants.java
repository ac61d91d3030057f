// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

/** Version constants of the running game. */
public final class SharedConstants {
    /** The game version this stand-in plays; saved data is stamped with its data version. */
    private static final WorldVersion CURRENT_VERSION = new WorldVersion.Simple("26.1", new DataVersion(4786, "main"));

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT_VERSION;
    }
}
