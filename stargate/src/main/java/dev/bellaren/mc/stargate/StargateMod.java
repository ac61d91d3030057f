/*
 * Initializes the common side of the mod. It registers the stargate level provider, bootstraps the
 * mod's registries and hooks, and adds creative tab entries, loot table changes and overworld ore
 * features. It also keeps StargateWorldsManager in step with loading and unloading of levels that
 * are not stargate dimensions. The id helper builds identifiers in the mod's namespace.
 */
package dev.bellaren.mc.stargate;

import dev.bellaren.mc.stargate.address.OriginGlyph;
import dev.bellaren.mc.stargate.advancement.StargateCriteriaTriggers;
import dev.bellaren.mc.stargate.command.StargateCommands;
import dev.bellaren.mc.stargate.data.loot.packs.StargateAddressBookLoot;
import dev.bellaren.mc.stargate.data.worldgen.features.StargatePlacements;
import dev.bellaren.mc.stargate.server.level.StargateLevelProvider;
import dev.bellaren.mc.stargate.tags.ModBiomeTags;
import dev.bellaren.mc.stargate.world.entity.ModEntityType;
import dev.bellaren.mc.stargate.world.entity.ai.village.poi.ModPoiTypes;
import dev.bellaren.mc.stargate.world.item.ModItems;
import dev.bellaren.mc.stargate.world.level.StargateGameRules;
import dev.bellaren.mc.stargate.world.level.biome.ExtendedBiomeSource;
import dev.bellaren.mc.stargate.world.level.block.ModBlocks;
import dev.bellaren.mc.stargate.world.level.block.entity.ModBlockEntityType;
import dev.bellaren.mc.stargate.world.level.levelgen.placement.StargatePlacementModifierType;
import dev.bellaren.mc.stargate.world.level.levelgen.structure.ModStructureType;
import dev.bellaren.mc.stargate.world.level.levelgen.structure.pieces.ModStructurePieceType;
import dev.bellaren.mc.stargate.world.level.levelgen.structure.templatesystem.StargateStructureProcessorType;
import dev.bellaren.mc.stargate.world.level.particle.ModParticleTypes;
import dev.bellaren.mc.stargate.world.level.storage.loot.StargateLootTables;
import dev.bellaren.mc.stargate.world.level.storage.loot.functions.ModLootItemFunctions;
import dev.bellaren.mc.stargate.world.level.storage.loot.predicates.ModLootItemConditions;
import dev.bellaren.mc.worlds.core.registries.WorldsRegistries;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.levelgen.GenerationStep;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StargateMod implements ModInitializer {
    /**
     * Namespace and logger name shared by the rest of the mod.
     */
    public static final String MOD_ID = "stargate";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Adds a new StargateLevelProvider to the worlds level-provider registry under the
        // identifier from MY_PROVIDER.
        Registry.register(WorldsRegistries.LEVEL_PROVIDER_REGISTRY, StargateLevelProvider.MY_PROVIDER.identifier(), new StargateLevelProvider());

        StargateCriteriaTriggers.bootstrap();
        // Installs the hazard tick callback; its effects start only once stargate levels are
        // ticking.
        DimensionalHazards.register();
        ModBiomeTags.bootstrap();
        ModStructurePieceType.bootstrap();
        ModStructureType.bootstrap();
        ModBlocks.bootstrap();
        ModItems.bootstrap();
        ModBlockEntityType.bootstrap();
        ModParticleTypes.bootstrap();
        StargateStructureProcessorType.bootstrap();
        ModPoiTypes.bootstrap();
        ModLootItemFunctions.bootstrap();
        ModLootItemConditions.bootstrap();
        StargateLootTables.bootstrap();
        ModEntityType.bootstrap();
        StargatePlacementModifierType.bootstrap();
        ExtendedBiomeSource.register();
        StargateGameRules.bootstrap();

        // Commands are added on each command registration callback, ignoring the build context and
        // environment.
        CommandRegistrationCallback.EVENT.register((dispatcher, commandBuildContext, environment) ->
                StargateCommands.register(dispatcher));

        registerCreativeTabItems();
        registerLootTableModifications();
        registerBiomeModifications();

        // Loaded levels that are not stargate dimensions are registered as builtin worlds. The
        // unload hook removes them under the same test, so each add is matched by a removal.
        ServerLevelEvents.LOAD.register((server, world) ->  {
            if (!OriginGlyph.isStargateDimension(world)) {
                StargateWorldsManager.registerBuiltinWorld(server, world);
            }
        });
        ServerLevelEvents.UNLOAD.register((server, world) -> {
            if (!OriginGlyph.isStargateDimension(world)) {
                StargateWorldsManager.removeBuiltinWorld(server, world);
            }
        });

    }

    private void registerCreativeTabItems() {
        // The eye goes into the tools tab and the control panel into the functional blocks tab.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
                .register(output -> output.accept(ModItems.STARGATE_EYE));
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS)
                .register(output -> output.accept(ModItems.STARGATE_CONTROL_PANEL));
    }

    private void registerLootTableModifications() {
        // Every loot table being modified is passed by key to StargateAddressBookLoot.build, which
        // decides which tables change.
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) ->
                StargateAddressBookLoot.build(key, tableBuilder));
    }

    private void registerBiomeModifications() {
        // Each placed feature is added to every overworld biome; all use the underground ores step
        // except the amethyst geode, which uses underground decoration.
        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                StargatePlacements.ORE_DIAMOND);

        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                StargatePlacements.ORE_DIAMOND_BURIED);

        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                StargatePlacements.ORE_DIAMOND_LARGE);

        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                StargatePlacements.ORE_DIAMOND_MEDIUM);

        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                StargatePlacements.ORE_EMERALD);

        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                StargatePlacements.ORE_GOLD);

        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                StargatePlacements.ORE_GOLD_EXTRA);

        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                StargatePlacements.ORE_GOLD_LOWER);

        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                StargatePlacements.ORE_IRON_MIDDLE);

        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                StargatePlacements.ORE_IRON_SMALL);

        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_DECORATION,
                StargatePlacements.AMETHYST_GEODE);


        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                StargatePlacements.ORE_IRON_UPPER);

    }

    /**
     * Builds an identifier in the "stargate" namespace, the same text as MOD_ID; for example
     * id("eye") gives stargate:eye.
     */
    public static @NotNull Identifier id(@NotNull String path) {
        return Identifier.fromNamespaceAndPath("stargate", path);
    }
}
