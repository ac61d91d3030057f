// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

/** The direction a redstone update travels (front) and which way is up for it. */
public record Orientation(Direction front, Direction up) {
}
