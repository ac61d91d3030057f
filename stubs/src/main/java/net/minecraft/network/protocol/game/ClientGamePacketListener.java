// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.protocol.game;

/** The client's handler of in-game packets (there is no client here). */
public interface ClientGamePacketListener {
}
