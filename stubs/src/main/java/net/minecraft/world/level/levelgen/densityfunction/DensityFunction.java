// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.densityfunction;

/**
 * A density function, as a value: it holds what it is built from (see the records in
 * {@link DensityFunctions}). The game's terrain generation is not rebuilt, so it is not evaluated.
 */
public interface DensityFunction {
    /** Negative values halved, others kept. */
    default DensityFunction halfNegative() {
        return new DensityFunctions.Mapped(DensityFunctions.Mapped.Type.HALF_NEGATIVE, this);
    }

    /** The absolute value. */
    default DensityFunction abs() {
        return new DensityFunctions.Mapped(DensityFunctions.Mapped.Type.ABS, this);
    }

    /** The value with its sign flipped. */
    default DensityFunction negate() {
        return new DensityFunctions.Mapped(DensityFunctions.Mapped.Type.NEGATE, this);
    }

    /** The value held within [min, max]. */
    default DensityFunction clamp(float min, float max) {
        return new DensityFunctions.Clamp(this, min, max);
    }

    default DensityFunction add(DensityFunction other) {
        return DensityFunctions.add(this, other);
    }

    default DensityFunction sub(DensityFunction other) {
        return DensityFunctions.sub(this, other);
    }

    default DensityFunction sub(float value) {
        return DensityFunctions.sub(this, DensityFunctions.constant(value));
    }
}
