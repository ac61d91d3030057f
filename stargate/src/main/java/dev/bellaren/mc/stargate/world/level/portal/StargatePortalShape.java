/*
 * Detects a diamond-shaped ring of frame blocks around a position in a level and fills its
 * interior with portal blocks. The public finders call findAnyShape, which locates the ring's
 * center with getPortalCenter and then checks every cell against the one pattern in
 * PORTAL_COMBINATIONS with getPortalConfiguration. The result is an immutable shape: an axis plus
 * a PortalConfiguration that records the interior cells and how many of them already hold portal
 * blocks. Callers test the shape with isValid, isComplete or a predicate, then call
 * createPortalBlocks to place the blocks and write per-block link data on the server.
 */
package dev.bellaren.mc.stargate.world.level.portal;

import dev.bellaren.mc.stargate.tags.ModBlockTags;
import dev.bellaren.mc.stargate.world.level.block.ModBlocks;
import dev.bellaren.mc.stargate.world.level.block.StargatePortalBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class StargatePortalShape {
    /**
     * The bounds are compared with PortalConfiguration.radius, which holds the pattern's half
     * height; for the single 7-row pattern that is 3 when the shape is valid.
     */
    private static final int MIN_RADIUS = 3;
    public static final int MAX_RADIUS = 21;
    /**
     * Row widths, one entry per row, with row 0 the bottom. The outer cell at each end of a row
     * and every cell of the first and last rows must be frame. The pattern has 16 frame cells and
     * 21 interior cells (3 + 5 + 5 + 5 + 3).
     */
    private static final int[][] PORTAL_COMBINATIONS = {
            {3, 5, 7, 7, 7, 5, 3},
    };
    private static final Predicate<BlockState> FRAME =
            blockState -> blockState.is(ModBlockTags.STARGATE_PORTAL_FRAME);
    /**
     * Used only to set the AXIS property of the placed portal blocks, not to scan.
     */
    private final Direction.Axis axis;
    private final PortalConfiguration configuration;

    private StargatePortalShape(Direction.Axis axis, PortalConfiguration configuration) {
        this.axis = axis;
        this.configuration = configuration;
    }

    public PortalConfiguration getConfiguration() {
        return this.configuration;
    }

    /**
     * Accepts only a valid shape with no lit cells, on either axis.
     */
    public static Optional<StargatePortalShape> findEmptyPortalShape(LevelAccessor levelAccessor, BlockPos blockPos, Direction.Axis axis) {
        return findPortalShape(levelAccessor, blockPos, portalShape -> portalShape.isValid() && portalShape.configuration.portalBlockCount == 0, axis);
    }

    public static Optional<StargatePortalShape> findPortalShape(
            LevelAccessor levelAccessor, BlockPos blockPos, Predicate<StargatePortalShape> predicate, Direction.Axis axis) {
        // findAnyShape never returns null, so Optional.of cannot throw here; a shape that was not
        // found has radius 0 and fails isValid.
        Optional<StargatePortalShape> optional = Optional.of(findAnyShape(levelAccessor, blockPos, axis)).filter(predicate);
        if (optional.isPresent()) {
            return optional;
        }
        else {
            // If the requested axis fails the predicate, the perpendicular axis is tried once; its
            // result is returned even when it also fails.
            Direction.Axis axis2 = axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
            return Optional.of(findAnyShape(levelAccessor, blockPos, axis2)).filter(predicate);
        }
    }

    public static StargatePortalShape findAnyShape(BlockGetter blockGetter, BlockPos blockPos, Direction.Axis axis) {
        // Axis X scans along x (WEST has stepX -1) and axis Z scans along z (SOUTH has stepZ +1),
        // so the scan stays within the portal's plane.
        Direction direction = axis == Direction.Axis.X ? Direction.WEST: Direction.SOUTH;
        BlockPos center = getPortalCenter(blockGetter, blockPos, direction);
        // A missing center becomes a placeholder configuration at BlockPos.ZERO with no cells, so
        // callers never see null.
        if (center == null) {
            return new StargatePortalShape(axis, new PortalConfiguration(direction, BlockPos.ZERO, 0, List.of(), 0));
        }
        else {
            PortalConfiguration configuration = getPortalConfiguration(blockGetter, center, direction);
            return new StargatePortalShape(axis, configuration);
        }
    }

    // Scans outward from blockPos until frame blocks are hit on each side; only the first combination is used.
    private static BlockPos getPortalCenter(BlockGetter blockGetter, BlockPos blockPos, Direction direction) {
        for (int[] combination : PORTAL_COMBINATIONS) {
            // The scan reach is the row count (7), not the half height, so a frame up to 7 blocks
            // away on each side is found.
            int radius = combination.length;
            int leftFrameOffset = 0;

            // Steps in the negative direction from blockPos and stops at the first non-empty
            // block. Only a frame block records an offset; any other block leaves it 0.
            for (int offset = 0; offset >= -radius; offset--) {
                BlockPos portalBlockPos = blockPos.offset(direction.getStepX() * offset, 0, direction.getStepZ() * offset);
                BlockState portalBlockState = blockGetter.getBlockState(portalBlockPos);
                if (!isEmpty(portalBlockState)) {
                    if (FRAME.test(portalBlockState)) {
                        leftFrameOffset = offset;
                    }
                    break;
                }
            }

            // An offset of 0 means no frame was found, or the start block itself was non-empty.
            // Either case aborts the search.
            if (leftFrameOffset == 0) {
                return null;
            }

            int rightFrameOffset = 0;

            for (int offset = 0; offset <= radius; offset++) {
                BlockPos portalBlockPos = blockPos.offset(direction.getStepX() * offset, 0, direction.getStepZ() * offset);
                BlockState portalBlockState = blockGetter.getBlockState(portalBlockPos);
                if (!isEmpty(portalBlockState)) {
                    if (FRAME.test(portalBlockState)) {
                        rightFrameOffset = offset;
                    }
                    break;
                }
            }

            if (rightFrameOffset == 0) {
                return null;
            }

            // Integer division truncates toward zero. For example, frames at -3 and +3 give 0, and
            // frames at -2 and +3 give 1/2 = 0.
            int horizontalCenterOffset = (leftFrameOffset + rightFrameOffset) / 2;

            int bottomFrameOffset = 0;

            // The vertical scans run through the horizontal center column, not through blockPos,
            // because the diamond is tallest there.
            for (int offset = 0; offset >= -radius; offset--) {
                BlockPos portalBlockPos = blockPos.offset(direction.getStepX() * horizontalCenterOffset, offset, direction.getStepZ() * horizontalCenterOffset);
                BlockState portalBlockState = blockGetter.getBlockState(portalBlockPos);
                if (!isEmpty(portalBlockState)) {
                    if (FRAME.test(portalBlockState)) {
                        bottomFrameOffset = offset;
                    }
                    break;
                }
            }

            if (bottomFrameOffset == 0) {
                return null;
            }

            int topFrameOffset = 0;

            for (int offset = 0; offset <= radius; offset++) {
                BlockPos portalBlockPos = blockPos.offset(direction.getStepX() * horizontalCenterOffset, offset, direction.getStepZ() * horizontalCenterOffset);
                BlockState portalBlockState = blockGetter.getBlockState(portalBlockPos);
                if (!isEmpty(portalBlockState)) {
                    if (FRAME.test(portalBlockState)) {
                        topFrameOffset = offset;
                    }
                    break;
                }
            }

            if (topFrameOffset == 0) {
                return null;
            }

            // For example, frames at y offsets -2 and +4 put the center one block above blockPos.
            int verticalCenterOffset = (bottomFrameOffset + topFrameOffset) / 2;
            return blockPos.offset(direction.getStepX() * horizontalCenterOffset, verticalCenterOffset, direction.getStepZ() * horizontalCenterOffset);
        }

        return null;
    }

    private static PortalConfiguration getPortalConfiguration(BlockGetter blockGetter, BlockPos center, Direction direction) {
        for (int[] combination : PORTAL_COMBINATIONS) {
            // 7 / 2 = 3, so rows run from -3 to +3 around the center.
            int halfHeight = combination.length / 2;

            List<BlockPos> portalPositions = new ArrayList<>();
            boolean valid = true;
            int portalBlockCount = 0;

            // row indexes the combination while offsetTall gives the y offset. Both advance
            // together, so row 0 pairs with offsetTall -3.
            for (int offsetTall = -halfHeight, row = 0; offsetTall <= halfHeight; ++offsetTall, ++row) {
                int length = combination[row];
                int halfLength = length / 2;

                for (int offsetWide = -halfLength; offsetWide <= halfLength; ++offsetWide) {
                    BlockPos portalBlockPos = center.offset(direction.getStepX() * offsetWide, offsetTall, direction.getStepZ() * offsetWide);
                    BlockState portalBlockState = blockGetter.getBlockState(portalBlockPos);

                    // These boundary cells must be frame. The loop does not stop at the first
                    // failure, so every cell is still read, but a single bad cell rejects the
                    // pattern.
                    if (offsetWide == -halfLength || offsetWide == halfLength || offsetTall == -halfHeight || offsetTall == halfHeight) {
                        if (!FRAME.test(portalBlockState)) {
                            valid = false;
                        }
                    }
                    else if (isEmpty(portalBlockState)) {
                        portalPositions.add(portalBlockPos);
                        // Interior cells that already hold a portal block are counted, so a lit
                        // gate is still recognised and isComplete can compare the count with the
                        // cell total.
                        if (portalBlockState.is(ModBlocks.STARGATE_PORTAL)) {
                            portalBlockCount++;
                        }
                    }
                    else {
                        valid = false;
                    }
                }
            }

            // The position list is returned only for a fully matching pattern. Otherwise the same
            // placeholder as an unfound center is used.
            if (valid) {
                return new PortalConfiguration(direction, center, halfHeight, portalPositions, portalBlockCount);
            }
        }

        return new PortalConfiguration(direction, BlockPos.ZERO, 0, List.of(), 0);
    }

    /**
     * Cells count as open when they hold air, water, existing portal blocks, jungle leaves, vines,
     * blocks in the replaceable-by-trees tag, or basalt. Each of these may sit inside a frame and
     * be overwritten by createPortalBlocks.
     */
    private static boolean isEmpty(BlockState blockState) {
        return blockState.isAir()
                || blockState.is(Blocks.WATER)
                || blockState.is(ModBlocks.STARGATE_PORTAL)
                || blockState.is(Blocks.JUNGLE_LEAVES)
                || blockState.is(Blocks.VINE)
                || blockState.is(BlockTags.REPLACEABLE_BY_TREES)
                || blockState.is(Blocks.BASALT);
    }

    /**
     * Fails for every placeholder configuration, because its radius is 0.
     */
    public boolean isValid() {
        return this.configuration.radius >= MIN_RADIUS && this.configuration.radius <= MAX_RADIUS;
    }

    public void createPortalBlocks(LevelAccessor levelAccessor,
                                   ResourceKey<Level> destination,
                                   Direction controlPanelDirection,
                                   BlockPos linkedGatePos,
                                   BlockPos controlPanelPos) {
        // Every interior cell gets the same base state. The FACING value comes from the caller's
        // control panel direction.
        BlockState blockState = ModBlocks.STARGATE_PORTAL
                .defaultBlockState()
                .setValue(StargatePortalBlock.AXIS, this.axis)
                .setValue(StargatePortalBlock.FACING, controlPanelDirection);
        for (BlockPos blockPos : this.configuration.portalPositions) {
            FluidState fluidState = levelAccessor.getFluidState(blockPos);
            // WATERLOGGED is set only where the fluid is Fluids.WATER, the source type; a cell
            // with flowing water is placed without it.
            levelAccessor.setBlock(
                    blockPos,
                    blockState.setValue(StargatePortalBlock.WATERLOGGED, fluidState.getType() == Fluids.WATER),
                    18
            );
        }

        // Link data and neighbor updates apply only on a ServerLevel. On other accessors only the
        // blocks are placed.
        if (levelAccessor instanceof ServerLevel serverLevel) {
            ServerLevel destinationLevel = serverLevel.getServer().getLevel(destination);
            // If the destination level is not present on the server, a null dimension type is
            // passed on for every cell.
            ResourceKey<DimensionType> destinationDimensionType = destinationLevel != null
                    ? destinationLevel.dimensionTypeRegistration().unwrapKey().orElse(null)
                    : null;
            // This loop runs after every cell has been placed, so each position already holds the
            // portal block when its neighbors are updated and its data is written.
            this.configuration.portalPositions.forEach(portalPos -> {
                serverLevel.updateNeighborsAt(portalPos, blockState.getBlock());
                StargatePortalBlock.setDestination(serverLevel, portalPos, destination);
                StargatePortalBlock.setLinkedGatePos(serverLevel, portalPos, linkedGatePos);
                StargatePortalBlock.setControlPanelPos(serverLevel, portalPos, controlPanelPos);
                StargatePortalBlock.setDestinationDimensionType(serverLevel, portalPos, destinationDimensionType);
            });
        }
    }

    /**
     * True only when all interior cells already hold portal blocks. For the 21-cell pattern,
     * portalBlockCount must be 21.
     */
    public boolean isComplete() {
        return this.isValid() && this.configuration.portalBlockCount == this.configuration.portalPositions.size();
    }

    /**
     * radius is the pattern's half height and center is the diamond's middle block.
     * portalPositions lists the interior cells row by row from the bottom, and portalBlockCount is
     * how many of them held portal blocks when scanned.
     */
    public record PortalConfiguration(Direction direction, BlockPos center, int radius, List<BlockPos> portalPositions, int portalBlockCount) {
    }
}
