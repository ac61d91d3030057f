// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

/** A player's connection while it is being configured; here only whose it is. */
public class ServerConfigurationPacketListenerImpl {
    private final GameProfile owner;

    public ServerConfigurationPacketListenerImpl(GameProfile owner) {
        this.owner = owner;
    }

    public GameProfile getOwner() {
        return owner;
    }
}
