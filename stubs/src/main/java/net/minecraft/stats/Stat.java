// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.stats;

/** One counted statistic about a value (a block mined, a distance walked, ...), named by its id. */
public record Stat<T>(String name, T value) {
}
