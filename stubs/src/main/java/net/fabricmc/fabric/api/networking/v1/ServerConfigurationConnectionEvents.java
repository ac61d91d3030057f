// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

/** Events of a player's connection in the configuration phase. */
public final class ServerConfigurationConnectionEvents {
    private ServerConfigurationConnectionEvents() {
    }

    /** Fired when a connection closes during configuration. */
    public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class,
            listeners -> (handler, server) -> {
                for (Disconnect listener : listeners) {
                    listener.onConfigurationDisconnect(handler, server);
                }
            });

    @FunctionalInterface
    public interface Disconnect {
        void onConfigurationDisconnect(ServerConfigurationPacketListenerImpl handler, MinecraftServer server);
    }
}
