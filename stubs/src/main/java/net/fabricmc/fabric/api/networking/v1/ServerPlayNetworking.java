// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Play-phase networking helpers. */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /**
     * Sends the player's client back into the configuration phase: the player leaves the level and
     * the list at once. The stand-in has no client, so the phase ends on the server's next task,
     * when the player joins again as a new ServerPlayer on the same connection.
     */
    public static void reconfigure(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        server.getPlayerList().remove(player);
        server.execute(() -> {
            ServerPlayer joined = new ServerPlayer(server, server.overworld(), player.getGameProfile(), player.clientInformation());
            joined.connection = player.connection;
            joined.connection.player = joined;
            server.getPlayerList().placeNewPlayer(joined);
        });
    }
}
