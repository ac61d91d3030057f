/*
 * The world clocks a world keeps for itself: the vanilla clock data saved in the world's own data
 * folder under the mod's name, next to its PerWorldGameRules.
 */
package dev.bellaren.mc.worlds.server.level;

import dev.bellaren.mc.worlds.McWorldMod;

import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class PerWorldClocks {
    /** A world's own clocks, in its data folder. */
    public static final SavedDataType<ServerClockManager> TYPE = new SavedDataType<>(McWorldMod.id("clocks"),
            ServerClockManager.TYPE.constructor(), ServerClockManager.TYPE.codec(), ServerClockManager.TYPE.dataFixType());

    private PerWorldClocks() {
    }
}
