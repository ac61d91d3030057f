// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.gamerules;

/** The group a game rule is listed under. */
public enum GameRuleCategory {
    PLAYER,
    MISC
}
