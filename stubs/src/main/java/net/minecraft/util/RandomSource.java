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

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }

            @Override
            public boolean nextBoolean() {
                return random.nextBoolean();
            }
        };
    }

    /** Uniform in [0, bound). */
    int nextInt(int bound);

    /** Uniform in [0, 1). */
    double nextDouble();

    /** Uniform in [0, 1): 24 random bits. */
    default float nextFloat() {
        return nextInt(1 << 24) / (float) (1 << 24);
    }

    /** Any long, all 64 bits random: four draws of 16 bits. */
    default long nextLong() {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 16 | nextInt(1 << 16);
        }
        return value;
    }

    default boolean nextBoolean() {
        return nextInt(2) == 1;
    }
}
