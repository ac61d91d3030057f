// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** The random source world generation draws from; it draws from the source it wraps. */
public class WorldgenRandom implements RandomSource {
    private final RandomSource source;

    public WorldgenRandom(RandomSource source) {
        this.source = source;
    }

    @Override
    public int nextInt(int bound) {
        return source.nextInt(bound);
    }

    @Override
    public double nextDouble() {
        return source.nextDouble();
    }

    /** Uniform in [0, 1): 24 random bits. */
    public float nextFloat() {
        return source.nextInt(1 << 24) / (float) (1 << 24);
    }
}
