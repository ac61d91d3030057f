// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.densityfunction;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Builds density functions. Each is a record of what it is built from, so a built function can be
 * inspected and compared; none is evaluated, as the game's terrain generation is not rebuilt.
 */
public final class DensityFunctions {
    private DensityFunctions() {
    }

    public static DensityFunction constant(float value) {
        return new Constant(value);
    }

    public static DensityFunction zero() {
        return constant(0.0F);
    }

    public static DensityFunction add(DensityFunction a, DensityFunction b) {
        return new TwoArgument(TwoArgument.Type.ADD, a, b);
    }

    public static DensityFunction sub(DensityFunction a, DensityFunction b) {
        return new TwoArgument(TwoArgument.Type.SUB, a, b);
    }

    public static DensityFunction mul(DensityFunction a, DensityFunction b) {
        return new TwoArgument(TwoArgument.Type.MUL, a, b);
    }

    public static DensityFunction div(DensityFunction a, DensityFunction b) {
        return new TwoArgument(TwoArgument.Type.DIV, a, b);
    }

    public static DensityFunction min(DensityFunction a, DensityFunction b) {
        return new TwoArgument(TwoArgument.Type.MIN, a, b);
    }

    public static DensityFunction max(DensityFunction a, DensityFunction b) {
        return new TwoArgument(TwoArgument.Type.MAX, a, b);
    }

    /** A registered noise, sampled at x and z scaled by {@code xzScale} and y by {@code yScale}. */
    public static DensityFunction noise(Holder<NormalNoise> noise, double xzScale, double yScale) {
        return new Noise(noise, xzScale, yScale);
    }

    /** {@code fromValue} at {@code fromY} and below, {@code toValue} at {@code toY} and above, linear between. */
    public static DensityFunction yClampedGradient(int fromY, int toY, float fromValue, float toValue) {
        return new YClampedGradient(fromY, toY, fromValue, toValue);
    }

    /** {@code whenInRange} where {@code input} is in [minInclusive, maxExclusive), else {@code whenOutOfRange}. */
    public static DensityFunction rangeChoice(DensityFunction input, float minInclusive, float maxExclusive,
            DensityFunction whenInRange, DensityFunction whenOutOfRange) {
        return new RangeChoice(input, minInclusive, maxExclusive, whenInRange, whenOutOfRange);
    }

    /** {@code input} computed at cell corners and interpolated between them. */
    public static DensityFunction interpolated(DensityFunction input, int cellWidth, int cellHeight) {
        return new Interpolated(input, cellWidth, cellHeight);
    }

    /** {@code input} mapped linearly from [fromMin, fromMax] onto [toMin, toMax], not clamped. */
    public static DensityFunction remap(DensityFunction input, float fromMin, float fromMax, float toMin, float toMax) {
        return new Remap(input, fromMin, fromMax, toMin, toMax, false);
    }

    /** {@code input} mapped linearly from [fromMin, fromMax] onto [toMin, toMax], held within the target range. */
    public static DensityFunction clampedMap(DensityFunction input, float fromMin, float fromMax, float toMin, float toMax) {
        return new Remap(input, fromMin, fromMax, toMin, toMax, true);
    }

    /** The highest y, searched down from {@code upperBound} to {@code lowerBound} in steps of {@code cellHeight}, where {@code density} is positive. */
    public static DensityFunction findTopSurface(DensityFunction density, DensityFunction upperBound, int lowerBound, int cellHeight) {
        return new FindTopSurface(density, upperBound, lowerBound, cellHeight);
    }

    /** {@code input}, computed once per position. */
    public static DensityFunction cache(DensityFunction input) {
        return new Cache(input);
    }

    public record Constant(float value) implements DensityFunction {
    }

    /** Two functions combined by {@code type}. */
    public record TwoArgument(Type type, DensityFunction argument1, DensityFunction argument2) implements DensityFunction {
        public enum Type {
            ADD, SUB, MUL, DIV, MIN, MAX
        }
    }

    /** One function with {@code type} applied to its value. */
    public record Mapped(Type type, DensityFunction input) implements DensityFunction {
        public enum Type {
            ABS, HALF_NEGATIVE, NEGATE
        }
    }

    public record Clamp(DensityFunction input, float min, float max) implements DensityFunction {
    }

    public record Noise(Holder<NormalNoise> noise, double xzScale, double yScale) implements DensityFunction {
    }

    public record YClampedGradient(int fromY, int toY, float fromValue, float toValue) implements DensityFunction {
    }

    public record RangeChoice(DensityFunction input, float minInclusive, float maxExclusive,
            DensityFunction whenInRange, DensityFunction whenOutOfRange) implements DensityFunction {
    }

    public record Interpolated(DensityFunction input, int cellWidth, int cellHeight) implements DensityFunction {
    }

    public record Remap(DensityFunction input, float fromMin, float fromMax, float toMin, float toMax, boolean clamped)
            implements DensityFunction {
    }

    public record FindTopSurface(DensityFunction density, DensityFunction upperBound, int lowerBound, int cellHeight)
            implements DensityFunction {
    }

    public record Cache(DensityFunction input) implements DensityFunction {
    }

    /** A registered function, by its holder. */
    public record HolderHolder(Holder<DensityFunction> function) implements DensityFunction {
    }

    /** The end islands mask of {@code seed} (see the evaluated {@code levelgen.DensityFunctions.endIslands}). */
    public record EndIslands(long seed) implements DensityFunction {
    }
}
