package dev.bellaren.mc.stargate.world.level.block;

/**
 * Eight plain constants for dialing results, with no fields or methods.
 */
public enum DialingOutcome {
    SUCCESS,
    DIALING,
    INVALID_ADDRESS,
    SAME_DIMENSION,
    DESTINATION_LOCKED,
    ORIGIN_GATE_UNAVAILABLE,
    REMOTE_GATE_UNAVAILABLE,
    ERROR
}
