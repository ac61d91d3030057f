// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

/** The height range terrain noise is computed in: the lowest y and the number of blocks above it. */
public record NoiseSettings(int minY, int height) {
    public static NoiseSettings create(int minY, int height) {
        return new NoiseSettings(minY, height);
    }
}
