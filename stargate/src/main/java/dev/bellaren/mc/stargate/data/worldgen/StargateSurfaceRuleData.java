package dev.bellaren.mc.stargate.data.worldgen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.material.OverworldMaterialRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;

/**
 * Surface rules that the mod's noise settings build in code, on top of the registered overworld
 * rule.
 */
public class StargateSurfaceRuleData {
    /** Basalt on the surface; below it the overworld rule. */
    public static MaterialRule melted(RegistryAccess registryAccess) {
        return new MaterialRule.Sequence(List.of(
                new MaterialRule.Surface(new MaterialRule.Block(Blocks.BASALT.defaultBlockState())),
                new MaterialRule.Offset(overworld(registryAccess), 0)));
    }

    /** The ore veins first, then the overworld rule raised by offsetY blocks. */
    public static MaterialRule overworldLike(RegistryAccess registryAccess, int offsetY, List<MaterialRule> oreVeins) {
        List<MaterialRule> rules = new ArrayList<>(oreVeins);
        rules.add(new MaterialRule.Offset(overworld(registryAccess), offsetY));
        return new MaterialRule.Sequence(rules);
    }

    private static Holder<MaterialRule> overworld(RegistryAccess registryAccess) {
        return registryAccess.lookupOrThrow(Registries.MATERIAL_RULE).getOrThrow(OverworldMaterialRules.OVERWORLD);
    }
}
