// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.data.worldgen.material;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;

/** Keys of the overworld's registered material rules. */
public final class OverworldMaterialRules {
    public static final ResourceKey<MaterialRule> OVERWORLD =
            ResourceKey.create(Registries.MATERIAL_RULE, Identifier.withDefaultNamespace("overworld"));

    private OverworldMaterialRules() {
    }
}
