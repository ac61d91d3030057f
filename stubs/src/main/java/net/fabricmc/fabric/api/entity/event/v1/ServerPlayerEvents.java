// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

/** Events about server players. */
public final class ServerPlayerEvents {
    private ServerPlayerEvents() {
    }

    /** Fired when a player has joined the server and been placed in its level. */
    public static final Event<Join> JOIN = EventFactory.createArrayBacked(Join.class, listeners -> player -> {
        for (Join listener : listeners) {
            listener.onJoin(player);
        }
    });

    @FunctionalInterface
    public interface Join {
        void onJoin(ServerPlayer player);
    }
}
