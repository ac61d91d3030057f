// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.material.rule;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A rule choosing the block placed in terrain (surface and ore rules); values are registered or built
 * in code. The game's terrain generation is not rebuilt: rules are kept as built, not applied.
 */
public interface MaterialRule {
    /** The first of {@code rules} that gives a block. */
    record Sequence(List<MaterialRule> rules) implements MaterialRule {
    }

    /** {@code rule}, only in the top block of the terrain. */
    record Surface(MaterialRule rule) implements MaterialRule {
    }

    /** Always {@code state}. */
    record Block(BlockState state) implements MaterialRule {
    }

    /** The registered {@code rule}, as if the terrain stood {@code offsetY} blocks lower. */
    record Offset(Holder<MaterialRule> rule, int offsetY) implements MaterialRule {
    }
}
