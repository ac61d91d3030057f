// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

/** The game modes. */
public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
