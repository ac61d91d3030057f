// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

/**
 * A registered noise: its first octave and the amplitude of each octave. The game's noise sampling is
 * not rebuilt, so it only holds them.
 */
public record NormalNoise(int firstOctave, List<Double> amplitudes) {
}
