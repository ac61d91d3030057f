// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.Difficulty;

/** The packet telling a client a level's difficulty; a plain holder of its arguments. */
public record ClientboundChangeDifficultyPacket(Difficulty difficulty, boolean locked) {
}
