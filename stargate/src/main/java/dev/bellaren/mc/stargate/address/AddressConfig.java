package dev.bellaren.mc.stargate.address;

/**
 * Stargate address system parameters. Packages all configurable values
 * into one configuration: seed, eps (dmin, tau).
 *
 * @param seed Single seed used throughout the address generation pipeline
 * @param eps Convergence tolerance for geometric validation
 * @param dmin Minimum distance between anchors for validation
 * @param tau Non-parallel threshold for geometric validation
 */
public record AddressConfig(long seed, double eps, double dmin, double tau) {

    // Default values
    public static final double DEFAULT_EPS = 0.3;
    public static final double DEFAULT_DMIN = 0.1;
    /**
     * tau is compared with |ui × uj| for unit directions, which is the sine of the angle between
     * two lines. 0.9 needs roughly 64° to 116° between every pair.
     */
    public static final double DEFAULT_TAU = 0.9;

    /**
     * dmin may be zero, so coincident paired points pass the distance rule. eps and tau must be
     * strictly positive.
     */
    public AddressConfig {
        if (eps <= 0) {
            throw new IllegalArgumentException(
                    "Convergence tolerance (eps) must be positive, got: " + eps);
        }
        if (dmin < 0) {
            throw new IllegalArgumentException(
                    "Minimum distance (dmin) must be non-negative, got: " + dmin);
        }
        if (tau <= 0) {
            throw new IllegalArgumentException(
                    "Non-parallel threshold (tau) must be positive, got: " + tau);
        }
    }

    /**
     * Creates a configuration with default values for all parameters.
     *
     * @param seed Single seed used for all subsystems
     * @return Configuration config with standard parameter values
     */
    public static AddressConfig defaultConfig(long seed) {
        return new AddressConfig(seed, DEFAULT_EPS, DEFAULT_DMIN, DEFAULT_TAU);
    }

    /**
     * Easy mode accepts more geometry than the default: a wider eps, a smaller dmin and a smaller
     * tau.
     */
    public static AddressConfig easyConfig(long seed) {
        return new AddressConfig(seed, 0.6, 0.05, 0.27);
    }

    /**
     * Hard mode accepts less geometry than the default: a narrower eps, a larger dmin and a larger
     * tau, which stays below 1 because tau is compared with a sine.
     */
    public static AddressConfig hardConfig(long seed) {
        return new AddressConfig(seed, 0.09, 0.2, 0.95);
    }
}
