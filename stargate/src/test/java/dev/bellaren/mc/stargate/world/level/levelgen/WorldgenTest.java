/*
 * Starts a server host, creates worlds of chosen preset kinds and checks what their generators
 * hold: dimension type, biome source, noise settings and the order of material rules. Other tests
 * check that the mod's added ore features are filtered to stargate worlds, where the island fluid
 * picker stops giving fluid, where the stargate structure lands on flat stone and which piece it
 * adds, how the replacer processors swap blocks while keeping stair properties, and that a dark
 * world spawns endermen near the player. The public world helper lets other tests create a world
 * of a given kind.
 */
package dev.bellaren.mc.stargate.world.level.levelgen;

import static org.junit.jupiter.api.Assertions.*;

import dev.bellaren.mc.stargate.StargateMod;
import dev.bellaren.mc.stargate.StargateWorldsManager;
import dev.bellaren.mc.stargate.world.level.biome.ExtendedBiomeSource;
import dev.bellaren.mc.stargate.world.level.dimension.StargateDimensionTypes;
import dev.bellaren.mc.stargate.world.level.levelgen.placement.DimensionTypeFilter;
import dev.bellaren.mc.stargate.world.level.levelgen.presets.ModWorldPresets;
import dev.bellaren.mc.stargate.world.level.levelgen.presets.StargatePresetData;
import dev.bellaren.mc.stargate.world.level.levelgen.presets.StargatePresetSpec;
import dev.bellaren.mc.stargate.world.level.levelgen.structure.structures.StarGatePiece;
import dev.bellaren.mc.stargate.world.level.levelgen.structure.structures.StarGateStructure;
import dev.bellaren.mc.stargate.world.level.levelgen.structure.templatesystem.BlockReplacerProcessor;
import dev.bellaren.mc.stargate.world.level.levelgen.structure.templatesystem.SandstoneReplacerProcessor;
import dev.bellaren.mc.stargate.world.level.levelgen.structure.templatesystem.TuffReplacerProcessor;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.StreamSupport;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.loader.standin.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;
import net.minecraft.world.level.levelgen.material.rule.OreVeinRule;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.structures.RuinedPortalPiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A stargate world's dimension, the stargate structure and its processors, the spawners. */
public class WorldgenTest {
    @TempDir
    Path dir;

    /**
     * Stores a preset spec under the key in the server's preset data before asking the world
     * manager for the level, so the level is built from that kind; one tick runs before it is
     * returned.
     */
    public static ServerLevel world(StandInHost host, String name, StargatePresetSpec.Kind kind) {
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, StargateMod.id(name));
        StargatePresetData.get(host.server).put(key.identifier(), new StargatePresetSpec(kind, false, false));
        ServerLevel level = StargateWorldsManager.getOrCreateLevel(host.server, key);
        host.tick();
        return level;
    }

    /**
     * Casts the generator, so this throws for any level whose generator is not noise-based.
     */
    static NoiseGeneratorSettings settings(ServerLevel level) {
        return ((NoiseBasedChunkGenerator) level.getChunkSource().getGenerator()).generatorSettings().value();
    }

    @Test
    void meltedPresetBuildsItsDimensionWhenTheWorldIsCreated() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerLevel melted = world(host, "melted_test", StargatePresetSpec.Kind.MELTED);
        assertTrue(melted.dimensionTypeRegistration().is(StargateDimensionTypes.MELTED));
        assertInstanceOf(ExtendedBiomeSource.class, melted.getChunkSource().getGenerator().getBiomeSource());
        NoiseGeneratorSettings settings = settings(melted);
        // Packing the values into lists lets one assertion check default block, default fluid and
        // sea level together: deepslate, lava and 32.
        assertEquals(List.of(Blocks.DEEPSLATE, Blocks.LAVA, 32), List.of(settings.defaultBlock().getBlock(), settings.defaultFluid().getBlock(), settings.seaLevel()));
        // The material rule must be a Sequence whose first rule puts basalt on the surface.
        var rules = ((MaterialRule.Sequence) settings.materialRule().value()).rules();
        assertEquals(new MaterialRule.Surface(new MaterialRule.Block(Blocks.BASALT.defaultBlockState())), rules.getFirst());
        host.stop();
    }

    @Test
    void floatingIslandsSettingsPutTheOreVeinsBeforeTheRaisedOverworldRule() throws Exception {
        StandInHost host = StandInHost.start(dir);
        NoiseGeneratorSettings settings = settings(world(host, "islands_test", StargatePresetSpec.Kind.FLOATING_ISLANDS));
        assertEquals(223, settings.seaLevel());
        assertEquals(96, settings.noiseSettings().minY());
        // Three rules are expected: copper and iron ore veins first, then an Offset that lifts the
        // overworld rule by 160.
        var rules = ((MaterialRule.Sequence) settings.materialRule().value()).rules();
        assertEquals(3, rules.size());
        assertEquals(List.of(Blocks.COPPER_ORE, Blocks.IRON_ORE), rules.subList(0, 2).stream()
                .map(rule -> ((OreVeinRule) rule).ore().getBlock()).toList());
        assertEquals(160, ((MaterialRule.Offset) rules.get(2)).offsetY());
        // An overworld kind keeps the vanilla rule; a vanilla kind uses the registered settings.
        var vanilla = ModWorldPresets.buildLevelStem(host.server.registryAccess(),
                new StargatePresetSpec(StargatePresetSpec.Kind.VANILLA_NETHER, false, false));
        // assertSame requires the very settings object registered for the nether, not an equal
        // copy.
        assertSame(host.server.registryAccess().lookupOrThrow(Registries.NOISE_SETTINGS).getValue(NoiseGeneratorSettings.NETHER),
                ((NoiseBasedChunkGenerator) vanilla.generator()).generatorSettings().value());
        host.stop();
    }

    @Test
    void addedOresArePlacedInStargateWorldsOnly() throws Exception {
        StandInHost host = StandInHost.start(dir);
        // One context comes from a desert-kind stargate world and one from the overworld, so the
        // filter sees one world of each sort.
        PlacementContext stargate = new PlacementContext(world(host, "ores_test", StargatePresetSpec.Kind.DESERT));
        PlacementContext overworld = new PlacementContext(host.server.overworld());
        // Resolves the placed features added through biome modifications; twelve are expected,
        // each in the mod's namespace.
        var features = BiomeModifications.resolveFeatures(host.server.registryAccess().lookupOrThrow(Registries.PLACED_FEATURE));
        assertEquals(12, features.size());
        for (var feature : features) {
            assertEquals(StargateMod.MOD_ID, feature.key().identifier().getNamespace());
            // Each feature must carry a DimensionTypeFilter, and orElseThrow fails the test if one
            // lacks it; both checks use the same seeded random and position, so only the world
            // differs.
            var filter = feature.value().placement().stream().filter(DimensionTypeFilter.class::isInstance)
                    .map(DimensionTypeFilter.class::cast).findFirst().orElseThrow();
            assertTrue(filter.shouldPlace(stargate, RandomSource.create(1L), new BlockPos(0, 20, 0)), feature.key().toString());
            assertFalse(filter.shouldPlace(overworld, RandomSource.create(1L), new BlockPos(0, 20, 0)), feature.key().toString());
        }
        host.stop();
    }

    @Test
    void islandFluidPickerLeavesTheVoidWithoutFluid() {
        Aquifer.FluidStatus water = new Aquifer.FluidStatus(223, Blocks.WATER.defaultBlockState());
        // The wrapped picker always answers water at level 223, so any other result comes from the
        // island picker itself.
        IslandAwareFluidPicker picker = new IslandAwareFluidPicker((x, y, z) -> water);
        // The central island's density (100 - distance) / 64 reaches the 0.15 threshold at 90.4 blocks.
        assertSame(water, picker.computeFluid(90, 200, 0));
        // At 90 blocks the density is (100 - 90) / 64 = 0.156, above 0.15, so water passes
        // through; at 91 it is 9 / 64 = 0.141, below the threshold, so the void status is
        // returned.
        Aquifer.FluidStatus voidStatus = picker.computeFluid(91, 200, 0);
        assertSame(Blocks.AIR, voidStatus.fluidType().getBlock());
        // The void status has air as its fluid and a level under -64.
        assertTrue(voidStatus.fluidLevel() < -64);
    }

    @Test
    void stargateStructureStandsOnTheGroundAndAddsItsPiece() throws Exception {
        StandInHost host = StandInHost.start(dir);
        Structure structure = host.server.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(StargateMod.id("stargate"));
        // Stone up to y 63 everywhere, as the host's terrain would give it.
        ChunkGenerator ground = new ChunkGenerator(net.minecraft.resources.Identifier.withDefaultNamespace("noise")) {
            @Override
            public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState randomState) {
                // The column spans minY to maxY; indices 0 up to 63 - minY are stone, so y 63 is
                // the highest stone block and everything above is air.
                BlockState[] column = new BlockState[height.getMaxY() - height.getMinY()];
                Arrays.fill(column, Blocks.AIR.defaultBlockState());
                Arrays.fill(column, 0, 63 - height.getMinY() + 1, Blocks.STONE.defaultBlockState());
                return new NoiseColumn(height.getMinY(), column);
            }
        };
        // Chunk (2, 3) starts at block x 32, z 48; on this ground the generation point must sit at
        // that corner at y 63, the top of the stone.
        var stub = structure.findGenerationPoint(new Structure.GenerationContext(host.server.registryAccess(), ground,
                (x, y, z) -> Holder.direct(new Biome(0.8F)), new RandomState(), new StructureTemplateManager(),
                new WorldgenRandom(RandomSource.create(1L)), new ChunkPos(2, 3), host.server.overworld())).orElseThrow();
        assertEquals(new BlockPos(32, 63, 48), stub.position());
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        // Running the stub's generator fills the builder, and the first piece it holds must be a
        // StarGatePiece.
        stub.generator().accept(builder);
        assertInstanceOf(StarGatePiece.class, builder.build().pieces().getFirst());
        host.stop();
    }

    @Test
    void processorsReplaceTheBlocksTheirRulesName() {
        // Stairs facing east with the top half, so the checks can show that replacement keeps both
        // properties.
        BlockState stairs = Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.EAST).setValue(StairBlock.HALF, Half.TOP);
        // Each entry holds a processor, the stairs block it must turn stone brick stairs into and
        // the block it must turn chiseled stone bricks into; the named constants and the INSTANCE
        // objects are checked alike, and basalt must pass through unchanged.
        for (var entry : List.of(
                List.of(BlockReplacerProcessor.SANDSTONE, Blocks.SANDSTONE_STAIRS, Blocks.CHISELED_SANDSTONE),
                List.of(SandstoneReplacerProcessor.INSTANCE, Blocks.SANDSTONE_STAIRS, Blocks.CHISELED_SANDSTONE),
                List.of(BlockReplacerProcessor.TUFF, Blocks.TUFF_BRICK_STAIRS, Blocks.CHISELED_TUFF_BRICKS),
                List.of(TuffReplacerProcessor.INSTANCE, Blocks.TUFF_BRICK_STAIRS, Blocks.CHISELED_TUFF_BRICKS))) {
            StructureProcessor processor = (StructureProcessor) entry.get(0);
            BlockState turned = process(processor, stairs);
            assertSame(entry.get(1), turned.getBlock());
            assertEquals(List.of(Direction.EAST, Half.TOP), List.of(turned.getValue(StairBlock.FACING), turned.getValue(StairBlock.HALF)));
            assertSame(entry.get(2), process(processor, Blocks.CHISELED_STONE_BRICKS.defaultBlockState()).getBlock());
            assertSame(Blocks.BASALT, process(processor, Blocks.BASALT.defaultBlockState()).getBlock());
        }
    }

    static BlockState process(StructureProcessor processor, BlockState state) {
        // Runs the processor with a null level and null block NBT, every position at zero and
        // default place settings; only the state of the returned info is read.
        return processor.processBlock(null, BlockPos.ZERO, BlockPos.ZERO, BlockPos.ZERO,
                new StructureTemplate.StructureBlockInfo(BlockPos.ZERO, state, null), new StructurePlaceSettings()).state();
    }

    @Test
    void darkWorldSpawnsEndermenNearThePlayer() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerLevel dark = world(host, "dark_spawn_test", StargatePresetSpec.Kind.DARK);
        host.server.getPlayerList().getPlayer(host.player.getUUID()).teleport(new net.minecraft.world.level.portal.TeleportTransition(
                dark, new net.minecraft.world.phys.Vec3(0.5, 70, 0.5), net.minecraft.world.phys.Vec3.ZERO, 0, 0,
                net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING));
        // Ticks for at most 20 * 60 * 5 = 6000 ticks, five minutes at 20 ticks a second, stopping
        // on the first tick where any enderman exists.
        List<EnderMan> endermen = List.of();
        for (int tick = 0; tick < 20 * 60 * 5 && endermen.isEmpty(); tick++) {
            host.tick();
            endermen = StreamSupport.stream(dark.getAllEntities().spliterator(), false)
                    .filter(EnderMan.class::isInstance).map(EnderMan.class::cast).toList();
        }
        // Between one and three endermen must appear, each within 18 blocks of x 0 and z 0 and
        // between y 69 and 74, around the player placed at (0.5, 70, 0.5).
        assertTrue(endermen.size() >= 1 && endermen.size() <= 3, endermen.toString());
        for (EnderMan enderman : endermen) {
            BlockPos pos = enderman.blockPosition();
            assertTrue(Math.abs(pos.getX()) <= 18 && Math.abs(pos.getZ()) <= 18 && pos.getY() >= 69 && pos.getY() <= 74, pos.toString());
        }
        host.stop();
    }
}
