// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.nbt;

import net.minecraft.SharedConstants;

/** Helpers around the DataVersion stamp of saved tags. */
public final class NbtUtils {
    private static final String DATA_VERSION = "DataVersion";

    private NbtUtils() {
    }

    public static CompoundTag addCurrentDataVersion(CompoundTag tag) {
        tag.putInt(DATA_VERSION, SharedConstants.getCurrentVersion().dataVersion().version());
        return tag;
    }

    public static int getDataVersion(CompoundTag tag) {
        return getDataVersion(tag, -1);
    }

    public static int getDataVersion(CompoundTag tag, int fallback) {
        return tag.getIntOr(DATA_VERSION, fallback);
    }
}
