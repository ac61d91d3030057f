/*
 * Chooses where and how a stargate ruin is generated for a chunk. findGenerationPoint picks a
 * weighted Setup, copies its flags into a StarGatePiece.Properties, and draws the template,
 * rotation and mirror from the generation random. It then finds a column whose surface is high
 * enough and derives a final Y from the setup's vertical placement. The returned stub's builder
 * adds a single StarGatePiece and computes coldness only when it runs. The order of random draws
 * fixes the result for a seed, so reordering calls changes what generates.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.structure.structures;

import com.google.common.collect.ImmutableList;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.bellaren.mc.stargate.StargateMod;
import dev.bellaren.mc.stargate.world.level.levelgen.structure.ModStructureType;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.structures.RuinedPortalPiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class StarGateStructure extends Structure {
    /**
     * Template paths under the mod namespace; one is chosen by random index for every placement
     * except the ocean floor.
     */
    private static final String[] STRUCTURE_LOCATION_PORTALS = new String[]{"stargate/portal_1"};
    /**
     * Offset above the level's minimum Y that bounds both downward scans; with a minimum of -64
     * the scans stop above Y -49.
     */
    private static final int MIN_Y_INDEX = 15;
    /**
     * Candidate setups, never empty when read through the codec, chosen by weight in
     * findGenerationPoint.
     */
    private final List<StarGateStructure.Setup> setups;
    /**
     * Reads the common structure settings plus a required setups list that nonEmptyList rejects
     * when empty, and writes them back through the same getter.
     */
    public static final MapCodec<StarGateStructure> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                            settingsCodec(instance),
                            ExtraCodecs.nonEmptyList(StarGateStructure.Setup.CODEC.listOf()).fieldOf("setups").forGetter(stargateStructure -> stargateStructure.setups)
                    )
                    .apply(instance, StarGateStructure::new)
    );

    public StarGateStructure(Structure.StructureSettings structureSettings, List<StarGateStructure.Setup> setups) {
        super(structureSettings);
        this.setups = setups;
    }

    /**
     * Single-setup form; with one entry findGenerationPoint takes it directly without drawing a
     * random number.
     */
    public StarGateStructure(Structure.StructureSettings structureSettings, StarGateStructure.Setup setup) {
        this(structureSettings, List.of(setup));
    }

    @Override
    public Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext generationContext) {
        StarGatePiece.Properties properties = new StarGatePiece.Properties();
        WorldgenRandom worldgenRandom = generationContext.random();
        StarGateStructure.Setup setup = null;
        if (this.setups.size() > 1) {
            // Weighted choice: each weight is divided by the total and subtracted from a uniform
            // roll until it drops below zero. With weights 1 and 3 and a roll of 0.6, the first
            // step leaves 0.35 and the second leaves -0.4, so the second setup is chosen.
            float totalWeight = 0.0F;

            for (StarGateStructure.Setup candidateSetup : this.setups) {
                totalWeight += candidateSetup.weight();
            }

            float roll = worldgenRandom.nextFloat();

            for (StarGateStructure.Setup candidateSetup : this.setups) {
                roll -= candidateSetup.weight() / totalWeight;
                if (roll < 0.0F) {
                    setup = candidateSetup;
                    break;
                }
            }
        } else {
            setup = this.setups.get(0);
        }

        // setup stays null only when no subtraction took the roll below zero, and generation then
        // stops with an exception.
        if (setup == null) {
            throw new IllegalStateException();
        } else {
            StarGateStructure.Setup selectedSetup = setup;
            // Decided once per placement; it widens the Nether Y range in findSuitableY and
            // reaches the piece through properties.
            properties.airPocket = sample(worldgenRandom, setup.airPocketProbability());
            properties.mossiness = selectedSetup.mossiness();
            properties.overgrown = selectedSetup.overgrown();
            properties.vines = selectedSetup.vines();
            properties.replaceWithBlackstone = selectedSetup.replaceWithBlackstone();
            properties.replaceWithSandstone = selectedSetup.replaceWithSandstone();
            properties.replaceWithTuff = selectedSetup.replaceWithTuff();
            // The index is drawn even when the ocean floor branch replaces the path, so the later
            // draws sit at the same point in the random sequence for every placement.
            String templatePath = STRUCTURE_LOCATION_PORTALS[worldgenRandom.nextInt(STRUCTURE_LOCATION_PORTALS.length)];
            if (setup.placement == RuinedPortalPiece.VerticalPlacement.ON_OCEAN_FLOOR) {
                templatePath = "stargate/portal_ocean";
            }

            Identifier templateLocation = StargateMod.id(templatePath);
            StructureTemplate structureTemplate = generationContext.structureTemplateManager().getOrCreate(templateLocation);
            // Drawn before the position search and reused both for the bounding box here and for
            // the piece built later.
            Rotation rotation = Util.getRandom(Rotation.values(), worldgenRandom);
            Mirror mirror = worldgenRandom.nextFloat() < 0.5F ? Mirror.NONE : Mirror.FRONT_BACK;
            // Centre of the template footprint at its base; integer division puts a 7-wide
            // template's pivot at 3.
            BlockPos pivot = new BlockPos(structureTemplate.getSize().getX() / 2, 0, structureTemplate.getSize().getZ() / 2);
            ChunkGenerator chunkGenerator = generationContext.chunkGenerator();
            LevelHeightAccessor levelHeightAccessor = generationContext.heightAccessor();
            RandomState randomState = generationContext.randomState();
            BlockPos originalPosition = generationContext.chunkPos().getWorldPosition();
            
            // Looks for a column whose surface Y is at least 30 above the level minimum, trying
            // the chunk origin first and then neighbouring columns.
            BlockPos fixedPosition = findNearestSuitableLocation(
                worldgenRandom, chunkGenerator, selectedSetup.placement(), 
                structureTemplate.getSize().getY(), levelHeightAccessor, randomState, originalPosition
            );
            
            // No acceptable column means this chunk gets no structure.
            if (fixedPosition == null) {
                return Optional.empty();
            }

            int baseY = fixedPosition.getY();
            // The box sits at the surface Y, but findSuitableY reads only its X/Z corners and Y
            // span, so that starting Y does not change the final height.
            BoundingBox boundingBox = structureTemplate.getBoundingBox(fixedPosition, rotation, pivot, mirror);
            
            int suitableY = findSuitableY(
                worldgenRandom, chunkGenerator, selectedSetup.placement(), properties.airPocket, baseY, boundingBox, levelHeightAccessor, randomState
            );
            // Keeps the chosen column's X and Z and takes the placement-specific Y.
            BlockPos structurePos = new BlockPos(fixedPosition.getX(), suitableY, fixedPosition.getZ());
            return Optional.of(
                    new Structure.GenerationStub(
                            structurePos,
                            structurePiecesBuilder -> {
                                // Runs when pieces are built, not during the search; the biome is
                                // sampled at quart resolution, block coordinates shifted down by
                                // two bits, and the shared properties object is changed here
                                // before the piece receives it.
                                if (selectedSetup.canBeCold()) {
                                    properties.cold = isCold(
                                            structurePos,
                                            generationContext.biomeResolver()
                                                    .getNoiseBiome(QuartPos.fromBlock(structurePos.getX()), QuartPos.fromBlock(structurePos.getY()), QuartPos.fromBlock(structurePos.getZ())),
                                            chunkGenerator.getSeaLevel()
                                    );
                                }

                                // One piece carrying the template, transform and pivot chosen
                                // above, so it covers the footprint whose corners the height
                                // search tested.
                                structurePiecesBuilder.addPiece(
                                        new StarGatePiece(
                                                generationContext.registryAccess(),
                                                generationContext.structureTemplateManager(),
                                                structurePos,
                                                selectedSetup.placement(),
                                                properties,
                                                templateLocation,
                                                structureTemplate,
                                                rotation,
                                                mirror,
                                                pivot
                                        )
                                );
                            }
                    )
            );
        }
    }

    /**
     * Exactly 0 or 1 returns without a random draw, so the sequence does not advance; in between,
     * 0.3 succeeds when the draw is below 0.3.
     */
    private static boolean sample(WorldgenRandom worldgenRandom, float probability) {
        if (probability == 0.0F) {
            return false;
        } else {
            return probability == 1.0F || worldgenRandom.nextFloat() < probability;
        }
    }

    /**
     * Delegates to the biome's snow check at the structure position and sea level.
     */
    private static boolean isCold(BlockPos blockPos, Holder<Biome> biome, int seaLevel) {
        return biome.value().coldEnoughToSnow(blockPos, seaLevel);
    }

    private static BlockPos findNearestSuitableLocation(
            RandomSource randomSource, 
            ChunkGenerator chunkGenerator, 
            RuinedPortalPiece.VerticalPlacement verticalPlacement, 
            int structureHeight, 
            LevelHeightAccessor levelHeightAccessor, 
            RandomState randomState,
            BlockPos originalPosition) {
        
        // Stricter than the scan floor in getSurfaceY at minimum plus 15, so a column whose scan
        // found no ground and returned that floor is always rejected.
        int minReasonableY = levelHeightAccessor.getMinY() + 30;
        
        // Check the original position first
        int originalY = getSurfaceY(randomSource, chunkGenerator, verticalPlacement, structureHeight, levelHeightAccessor, randomState, originalPosition);
        if (originalY >= minReasonableY) {
            return new BlockPos(originalPosition.getX(), originalY, originalPosition.getZ());
        }
        
        // Otherwise try a few points around it
        int[][] offsets = {
            {-48, 0}, {48, 0}, {0, -48}, {0, 48}, // Cardinal directions (3 chunks away)
            {-48, -48}, {48, 48}, {-48, 48}, {48, -48} // Diagonals
        };
        
        // Offsets are 48 blocks, three chunks, from the origin; cardinals are tried before
        // diagonals and the first passing column wins, so at most nine columns are sampled.
        for (int[] offset : offsets) {
            BlockPos candidate = originalPosition.offset(offset[0], 0, offset[1]);
            // In the Nether each candidate draws a fresh random start Y, consuming one more value
            // from the random sequence.
            int candidateY = getSurfaceY(randomSource, chunkGenerator, verticalPlacement, structureHeight, levelHeightAccessor, randomState, candidate);
            if (candidateY >= minReasonableY) {
                return new BlockPos(candidate.getX(), candidateY, candidate.getZ());
            }
        }
        
        // If all else fails, return null to skip generation
        return null;
    }

    private static int getSurfaceY(RandomSource randomSource, ChunkGenerator chunkGenerator, RuinedPortalPiece.VerticalPlacement verticalPlacement, int structureHeight, LevelHeightAccessor levelHeightAccessor, RandomState randomState, BlockPos position) {
        int minY = levelHeightAccessor.getMinY() + MIN_Y_INDEX;
        int startY;
        
        // Nether scans start from a random Y in 27..100 instead of the top of the level; elsewhere
        // the start is the template height below the top.
        if (verticalPlacement == RuinedPortalPiece.VerticalPlacement.IN_NETHER) {
            startY = Mth.randomBetweenInclusive(randomSource, 27, 100);
        } else {
            startY = levelHeightAccessor.getMaxY() - structureHeight;
        }

        // The heightmap type for the placement supplies the predicate that decides which blocks
        // count as ground.
        Heightmap.Types types = RuinedPortalPiece.getHeightMapType(verticalPlacement);
        // Reads the generator's base terrain for this column rather than placed blocks.
        NoiseColumn noiseColumn = chunkGenerator.getBaseColumn(position.getX(), position.getZ(), levelHeightAccessor, randomState);

        // Returns the first Y from the top whose block counts as ground; the floor itself is never
        // tested.
        for (int y = startY; y > minY; y--) {
            BlockState blockState = noiseColumn.getBlock(y);
            if (types.isOpaque().test(blockState)) {
                return y;
            }
        }

        // Fallback when no ground is found, which the caller's 30-block minimum then rejects.
        return minY;
    }

    private static int findSuitableY(
            RandomSource randomSource,
            ChunkGenerator chunkGenerator,
            RuinedPortalPiece.VerticalPlacement verticalPlacement,
            boolean inAirPocket,
            int baseY,
            BoundingBox boundingBox,
            LevelHeightAccessor levelHeightAccessor,
            RandomState randomState
    ) {
        // Only the box's height is used; its Y position plays no part.
        int structureHeight = boundingBox.getYSpan();
        int minY = levelHeightAccessor.getMinY() + MIN_Y_INDEX;
        int y;
        
        // Nether heights ignore baseY: an air pocket allows 32..100, otherwise a coin flip picks
        // 27..29 or 29..100.
        if (verticalPlacement == RuinedPortalPiece.VerticalPlacement.IN_NETHER) {
            if (inAirPocket) {
                y = Mth.randomBetweenInclusive(randomSource, 32, 100);
            } else if (randomSource.nextFloat() < 0.5F) {
                y = Mth.randomBetweenInclusive(randomSource, 27, 29);
            } else {
                y = Mth.randomBetweenInclusive(randomSource, 29, 100);
            }
        } else if (verticalPlacement == RuinedPortalPiece.VerticalPlacement.IN_MOUNTAIN) {
            // The top of the structure ends at or below baseY, with Y drawn from 70 up; with baseY
            // 80 and a span of 10, maxY is 70 and the result is 70.
            int maxY = baseY - structureHeight;
            y = getRandomWithinInterval(randomSource, 70, maxY);
        } else if (verticalPlacement == RuinedPortalPiece.VerticalPlacement.UNDERGROUND) {
            int maxY = baseY - structureHeight;
            // Same rule as the mountain case, but bounded below by the scan floor.
            y = getRandomWithinInterval(randomSource, minY, maxY);
        } else if (verticalPlacement == RuinedPortalPiece.VerticalPlacement.PARTLY_BURIED) {
            // Sinks all but 2..8 blocks of the span; with baseY 64 and a span of 12 the result is
            // 54..60.
            y = baseY - structureHeight + Mth.randomBetweenInclusive(randomSource, 2, 8);
        } else {
            // Other placements keep the surface height.
            y = baseY;
        }

        // Only the four footprint corners are tested; their Y of 0 is unused because whole columns
        // are read.
        ImmutableList<BlockPos> corners = ImmutableList.of(
                new BlockPos(boundingBox.minX(), 0, boundingBox.minZ()),
                new BlockPos(boundingBox.maxX(), 0, boundingBox.minZ()),
                new BlockPos(boundingBox.minX(), 0, boundingBox.maxZ()),
                new BlockPos(boundingBox.maxX(), 0, boundingBox.maxZ())
        );
        List<NoiseColumn> cornerColumns = corners.stream()
                .map(corner -> chunkGenerator.getBaseColumn(corner.getX(), corner.getZ(), levelHeightAccessor, randomState))
                .collect(Collectors.toList());
        
        Heightmap.Types types = RuinedPortalPiece.getHeightMapType(verticalPlacement);

        // Take the first height at which at least three of the four corners stand on solid ground
        for (int currentY = y; currentY > minY; currentY--) {
            // Resets at each height and returns on the third solid corner, so the fourth column
            // may go unchecked.
            int solidCorners = 0;

            for (NoiseColumn noiseColumn : cornerColumns) {
                BlockState blockState = noiseColumn.getBlock(currentY);
                if (types.isOpaque().test(blockState)) {
                    solidCorners++;
                    if (solidCorners == 3) {
                        return currentY;
                    }
                }
            }
        }

        // Reached when the start height is at or below the floor or no height has three solid
        // corners.
        return baseY;
    }

    private static int getRandomWithinInterval(RandomSource randomSource, int minY, int maxY) {
        // An empty or single-point interval returns the upper bound without a random draw.
        return minY < maxY ? Mth.randomBetweenInclusive(randomSource, minY, maxY) : maxY;
    }

    @Override
    public StructureType<?> type() {
        return ModStructureType.STAR_GATE;
    }

    /**
     * One configuration of placement, decay and material flags; findGenerationPoint copies the
     * flags into the piece properties and uses placement and weight itself.
     */
    public record Setup(
        RuinedPortalPiece.VerticalPlacement placement, 
        float airPocketProbability, 
        float mossiness, 
        boolean overgrown, 
        boolean vines, 
        boolean canBeCold, 
        boolean replaceWithBlackstone, 
        boolean replaceWithSandstone, 
        boolean replaceWithTuff, 
        float weight) {
        /**
         * Every field is required; the probability fields are limited to 0..1 and weight must be
         * positive, so the total weight in findGenerationPoint is never zero.
         */
        public static final Codec<StarGateStructure.Setup> CODEC = RecordCodecBuilder.create(
                instance -> instance.group(
                                RuinedPortalPiece.VerticalPlacement.CODEC.fieldOf("placement").forGetter(StarGateStructure.Setup::placement),
                                Codec.floatRange(0.0F, 1.0F).fieldOf("air_pocket_probability").forGetter(StarGateStructure.Setup::airPocketProbability),
                                Codec.floatRange(0.0F, 1.0F).fieldOf("mossiness").forGetter(StarGateStructure.Setup::mossiness),
                                Codec.BOOL.fieldOf("overgrown").forGetter(StarGateStructure.Setup::overgrown),
                                Codec.BOOL.fieldOf("vines").forGetter(StarGateStructure.Setup::vines),
                                Codec.BOOL.fieldOf("can_be_cold").forGetter(StarGateStructure.Setup::canBeCold),
                                Codec.BOOL.fieldOf("replace_with_blackstone").forGetter(StarGateStructure.Setup::replaceWithBlackstone),
                                Codec.BOOL.fieldOf("replace_with_sandstone").forGetter(StarGateStructure.Setup::replaceWithSandstone),
                                Codec.BOOL.fieldOf("replace_with_tuff").forGetter(StarGateStructure.Setup::replaceWithTuff),
                                ExtraCodecs.POSITIVE_FLOAT.fieldOf("weight").forGetter(StarGateStructure.Setup::weight)
                        )
                        .apply(instance, StarGateStructure.Setup::new)
        );
    }
}
