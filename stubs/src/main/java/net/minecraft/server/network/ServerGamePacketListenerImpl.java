// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** A player's play connection: packets sent are only recorded in {@link #sent()}. */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final List<Object> sent = new ArrayList<>();
    private boolean disconnected;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void send(Object packet) {
        sent.add(packet);
    }

    /** Every packet sent so far, in order. */
    public List<Object> sent() {
        return List.copyOf(sent);
    }

    public boolean isAcceptingMessages() {
        return !disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    /** Tells the client where its player is; here the player is moved there. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.snapTo(new net.minecraft.world.phys.Vec3(x, y, z), yRot, xRot);
    }

    public void resetPosition() {
    }
}
