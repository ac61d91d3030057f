// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.material.rule;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunction;

/**
 * Ore veins: where {@code veinDensity} is positive, ore (or, by {@code rawOreChance}, raw ore blocks) among
 * filler, thinned by richness and gaps. Not applied, as the game's terrain generation is not rebuilt.
 */
public record OreVeinRule(
        BlockState ore,
        BlockState rawOreBlock,
        BlockState filler,
        float rawOreChance,
        DensityFunction veinDensity,
        DensityFunction richness,
        DensityFunction veinGap
) implements MaterialRule {
}
