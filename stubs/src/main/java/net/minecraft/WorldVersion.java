// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

/** A game version: its name and the data version its saves carry. */
public interface WorldVersion {
    String name();

    DataVersion dataVersion();

    record Simple(String name, DataVersion dataVersion) implements WorldVersion {
    }
}
