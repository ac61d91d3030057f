// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

/** The overworld's terrain-shaping functions of one kind (keys, functions...): offset, factor, jaggedness. */
public record OverworldFunctionSet<T>(T offset, T factor, T jaggedness) {
}
