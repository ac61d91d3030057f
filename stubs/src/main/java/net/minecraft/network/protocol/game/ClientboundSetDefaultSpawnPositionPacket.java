// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.level.storage.LevelData;

/** The packet telling a client the world spawn; a plain holder of its arguments. */
public record ClientboundSetDefaultSpawnPositionPacket(LevelData.RespawnData respawnData) {
}
