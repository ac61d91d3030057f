package dev.bellaren.mc.stargate.world.level.levelgen;

import net.minecraft.world.level.levelgen.NoiseSettings;

/**
 * Noise height ranges for stargate world presets.
 */
public class StargateNoiseSettings {
    /** Height range of the overworld-like presets. */
    protected static final NoiseSettings OVERWORLD_NOISE_SETTINGS = NoiseSettings.create(-64, 384);

    /** Height range of the floating islands preset. */
    protected static final NoiseSettings FLOATING_ISLANDS_NOISE_SETTINGS = NoiseSettings.create(96, 384);
}
