// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util;

import java.util.Random;

/** A seeded source of random numbers; the same seed gives the same sequence. */
public interface RandomSource {

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }
        };
    }

    /** Uniform in [0, bound). */
    int nextInt(int bound);

    /** Uniform in [0, 1). */
    double nextDouble();
}
