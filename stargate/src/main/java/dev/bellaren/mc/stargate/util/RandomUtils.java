package dev.bellaren.mc.stargate.util;

import java.util.Objects;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Utility methods for deterministic random number generation in Stargate mod.
 */
public final class RandomUtils {
    /**
     * Creates a hash seed by combining world seed and a salt string.
     */
    public static long hashSeedWithSalt(long worldSeed, String salt) {
        // Objects.hash returns an int, so this seed has at most 32 bits and is sign-extended to
        // long; distinct inputs can share a seed.
        return Objects.hash(worldSeed, salt);
    }

    /**
     * Creates a hash seed by combining world seed and a salt long.
     */
    public static long hashSeedWithSalt(long worldSeed, long salt) {
        return Objects.hash(worldSeed, salt);
    }

    /**
     * Creates a deterministic RandomSource from a world seed and salt.
     */
    public static RandomSource createDeterministicRandom(long worldSeed, String salt) {
        long combinedSeed = hashSeedWithSalt(worldSeed, salt);
        return RandomSource.create(combinedSeed);
    }

    /**
     * Creates a deterministic RandomSource from world seed, salt, and an additional ID.
     */
    public static RandomSource createDeterministicRandom(long worldSeed, String salt, long id) {
        long combinedSeed = hashSeedWithSalt(worldSeed, salt);
        // Use safe arithmetic to prevent overflow
        combinedSeed = safeMultiplyAndAdd(combinedSeed, 31, id);
        return RandomSource.create(combinedSeed);
    }

    /**
     * Generates a deterministic hash from three coordinates and a seed.
     */
    public static long hashCoordinates(int x, int y, int z, long worldSeed) {
        long hash = worldSeed;
        hash = safeMultiplyAndAdd(hash, 31, x);
        hash = safeMultiplyAndAdd(hash, 31, y);
        hash = safeMultiplyAndAdd(hash, 31, z);

        // Each 32-bit half is mixed separately. Masking the low half before the cast avoids
        // carrying its sign into the high bits.
        int lowBits = Mth.murmurHash3Mixer((int) (hash & 0xFFFFFFFFL));
        int highBits = Mth.murmurHash3Mixer((int) (hash >>> 32));
        // Without the mask, a negative lowBits would sign-extend and overwrite the high half with
        // ones.
        return ((long) highBits << 32) | (lowBits & 0xFFFFFFFFL);
    }

    /**
     * Generates a deterministic hash from three double coordinates and a seed.
     * Uses the hashCode of each double value to generate a stable hash.
     */
    public static long hashCoordinates(double x, double y, double z, long worldSeed) {
        // No final mixing step, so nearby coordinates give nearby hashes. Double.hashCode treats
        // 0.0 and -0.0 as different values.
        long hash = worldSeed;

        // Get hashcode of double values and use them in the calculation
        hash = safeMultiplyAndAdd(hash, 31, Double.hashCode(x));
        hash = safeMultiplyAndAdd(hash, 31, Double.hashCode(y));
        hash = safeMultiplyAndAdd(hash, 31, Double.hashCode(z));

        return hash;
    }

    /**
     * Creates a salt string for deterministic random generation with version support.
     */
    public static String buildSalt(String baseSalt, String version, String... additionalParts) {
        // Example: ("gate", "v1", "x", null, "") gives "gate:v1:x". Null or empty extra parts are
        // skipped, so they never change the salt.
        StringBuilder saltBuilder = new StringBuilder()
                .append(baseSalt)
                .append(":")
                .append(version);

        if (additionalParts != null) {
            for (String part : additionalParts) {
                if (part != null && !part.isEmpty()) {
                    saltBuilder.append(":").append(part);
                }
            }
        }

        return saltBuilder.toString();
    }

    /**
     * Helper method for safely multiplying and adding with overflow checks.
     */
    private static long safeMultiplyAndAdd(long result, long multiplier, long increment) {
        // This branch avoids the division check, which would divide by zero when the multiplier is
        // 0.
        if (result == 0 || multiplier == 0) {
            return result * multiplier + increment;
        }

        long newResult = result * multiplier;
        // Dividing back detects a wrapped product. With multiplier 31, any result beyond about
        // ±2.97e17 takes the XOR path. That path still depends only on the inputs, but it no
        // longer matches plain result * 31 + increment.
        if (newResult / multiplier != result) {
            // Overflow would occur, use XOR instead
            return result ^ (multiplier * 31) ^ increment;
        }

        // Checks before adding, since a wrapped sum could not be told apart afterwards.
        if (increment > 0 && newResult > Long.MAX_VALUE - increment) {
            // Addition would cause overflow
            return result ^ (multiplier * 31) ^ increment;
        }

        if (increment < 0 && newResult < Long.MIN_VALUE - increment) {
            // Addition would cause underflow
            return result ^ (multiplier * 31) ^ increment;
        }

        return newResult + increment;
    }
}
