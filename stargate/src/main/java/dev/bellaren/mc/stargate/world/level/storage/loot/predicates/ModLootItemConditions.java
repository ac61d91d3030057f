/*
 * Registers the dimension-type loot condition's codec in the built-in loot condition type
 * registry, under the mod's namespace, when the class is initialized.
 */
package dev.bellaren.mc.stargate.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class ModLootItemConditions {
    public static final MapCodec<StargateDimensionTypeCheck> STARGATE_DIMENSION_TYPE_CHECK = register("stargate_dimension_type_check", StargateDimensionTypeCheck.CODEC);

    private static <T extends LootItemCondition> MapCodec<T> register(String id, MapCodec<T> codec) {
        return Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE, StargateMod.id(id), codec);
    }

    /**
     * Has no body, but calling it initializes the class, which runs the static registration above
     * once.
     */
    public static void bootstrap() {
    }
}
