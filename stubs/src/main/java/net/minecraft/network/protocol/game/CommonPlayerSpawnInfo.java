// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/** What a client needs to enter a level: its dimension and the player's game mode. */
public record CommonPlayerSpawnInfo(ResourceKey<Level> dimension, GameType gameType) {
}
