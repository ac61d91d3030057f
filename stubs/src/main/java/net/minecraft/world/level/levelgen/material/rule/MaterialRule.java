// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.material.rule;

/** A rule choosing the block placed in terrain (surface and ore rules); values are registered or built in code. */
public interface MaterialRule {
}
