/*
 * Loot condition that passes only when the loot context's level has a given dimension type. Its
 * codec stores that type as a registry key in a "dimension_type" field, and codec() returns it for
 * serializing the condition.
 */
package dev.bellaren.mc.stargate.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public record StargateDimensionTypeCheck(ResourceKey<DimensionType> dimensionType) implements LootItemCondition {
	public static final MapCodec<StargateDimensionTypeCheck> CODEC =
		RecordCodecBuilder.mapCodec(instance -> instance
			.group(ResourceKey.codec(Registries.DIMENSION_TYPE).fieldOf("dimension_type").forGetter(StargateDimensionTypeCheck::dimensionType))
			.apply(instance, StargateDimensionTypeCheck::new));

	@Override
	public MapCodec<StargateDimensionTypeCheck> codec() {
		return CODEC;
	}

	@Override
	public boolean test(LootContext context) {
		// Checks whether the level's dimension type holder matches the key, so a level of any
		// other dimension type fails.
		return context.getLevel().dimensionTypeRegistration().is(dimensionType);
	}

	/**
	 * Each build of the returned builder creates a new condition for the given key.
	 */
	public static LootItemCondition.Builder check(ResourceKey<DimensionType> dimensionType) {
		return () -> new StargateDimensionTypeCheck(dimensionType);
	}
}
