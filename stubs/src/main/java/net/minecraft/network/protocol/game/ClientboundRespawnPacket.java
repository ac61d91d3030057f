// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.protocol.game;

/** The packet telling a client a respawn into a level; a plain holder of its arguments. */
public record ClientboundRespawnPacket(CommonPlayerSpawnInfo commonPlayerSpawnInfo, byte dataToKeep) {
}
