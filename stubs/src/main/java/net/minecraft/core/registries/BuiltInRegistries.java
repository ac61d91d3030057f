// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.saveddata.maps.MapDecorationType;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** The registries the game fills in code, before any world is loaded. */
public final class BuiltInRegistries {
    /**
     * All these registries are plain static fields made when the class loads; nothing here holds
     * them in a root registry or freezes them, unlike Minecraft, whose built-in registries are
     * frozen before any world loads.
     */
    public static final MappedRegistry<GameRule<?>> GAME_RULE = new MappedRegistry<>(Registries.GAME_RULE);
    /**
     * A plain MappedRegistry here, while in Minecraft the block registry is a defaulted registry
     * whose default entry is air, as are the item (air) and entity type (pig) registries.
     */
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final MappedRegistry<DataComponentType<?>> DATA_COMPONENT_TYPE = new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE);
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);
    public static final MappedRegistry<MapDecorationType> MAP_DECORATION_TYPE = new MappedRegistry<>(Registries.MAP_DECORATION_TYPE);
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE);
    public static final MappedRegistry<ParticleType<?>> PARTICLE_TYPE = new MappedRegistry<>(Registries.PARTICLE_TYPE);
    public static final MappedRegistry<MobEffect> MOB_EFFECT = new MappedRegistry<>(Registries.MOB_EFFECT);
    public static final MappedRegistry<PoiType> POINT_OF_INTEREST_TYPE = new MappedRegistry<>(Registries.POINT_OF_INTEREST_TYPE);
    public static final MappedRegistry<MapCodec<? extends BiomeSource>> BIOME_SOURCE = new MappedRegistry<>(Registries.BIOME_SOURCE);
    public static final MappedRegistry<StructureType<?>> STRUCTURE_TYPE = new MappedRegistry<>(Registries.STRUCTURE_TYPE);
    public static final MappedRegistry<StructurePieceType> STRUCTURE_PIECE = new MappedRegistry<>(Registries.STRUCTURE_PIECE);
    public static final MappedRegistry<MapCodec<? extends StructureProcessor>> STRUCTURE_PROCESSOR = new MappedRegistry<>(Registries.STRUCTURE_PROCESSOR);
    public static final MappedRegistry<MapCodec<? extends PlacementModifier>> PLACEMENT_MODIFIER_TYPE = new MappedRegistry<>(Registries.PLACEMENT_MODIFIER_TYPE);
    public static final MappedRegistry<MapCodec<? extends LootItemFunction>> LOOT_FUNCTION_TYPE = new MappedRegistry<>(Registries.LOOT_FUNCTION_TYPE);
    public static final MappedRegistry<MapCodec<? extends LootItemCondition>> LOOT_CONDITION_TYPE = new MappedRegistry<>(Registries.LOOT_CONDITION_TYPE);
    public static final MappedRegistry<SimpleCriterionTrigger<?>> TRIGGER_TYPES = new MappedRegistry<>(Registries.TRIGGER_TYPES);

    private BuiltInRegistries() {
    }
}
