// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.server.level.ServerPlayer;

/** Play-phase networking helpers. */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /**
     * Sends the player's client back into the configuration phase. The stand-in has no client, so
     * nothing happens here; the host fires ServerPlayerEvents.JOIN when it places the player again.
     */
    public static void reconfigure(ServerPlayer player) {
    }
}
