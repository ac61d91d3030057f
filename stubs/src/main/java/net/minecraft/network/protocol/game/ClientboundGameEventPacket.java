// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.protocol.game;

/** The packet telling a client of a game event (rain, no respawn block, ...); a plain holder. */
public record ClientboundGameEventPacket(Type event, float param) {
    public static final Type NO_RESPAWN_BLOCK_AVAILABLE = new Type(0);

    /** The kind of event. */
    public record Type(int id) {
    }
}
