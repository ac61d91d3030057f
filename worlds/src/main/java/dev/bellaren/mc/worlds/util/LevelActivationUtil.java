/*
 * Runs work against a level once it is ready to be used, on the server thread. Custom levels may
 * still be getting ready when they are handed out; every other level is ready at once.
 */
package dev.bellaren.mc.worlds.util;

import dev.bellaren.mc.worlds.McWorld;
import dev.bellaren.mc.worlds.McWorldMod;

import net.minecraft.server.level.ServerLevel;

public final class LevelActivationUtil {
    private LevelActivationUtil() {
    }

    /**
     * Runs {@code action} on the server thread once {@code level} is ready: right away when it is
     * ready and this is the server thread, otherwise as a server task.
     */
    public static void executeWhenLevelReady(ServerLevel level, Runnable action) {
        var server = level.getServer();
        McWorld.whenReady(level).whenComplete((ready, error) -> {
            if (error != null) {
                McWorldMod.LOGGER.error("Level {} did not get ready", level.dimension().identifier(), error);
                return;
            }
            if (server.isSameThread()) {
                action.run();
            } else {
                server.execute(action);
            }
        });
    }
}
