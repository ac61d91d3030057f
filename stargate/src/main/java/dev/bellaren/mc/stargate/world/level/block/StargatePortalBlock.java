package dev.bellaren.mc.stargate.world.level.block;

import com.mojang.serialization.MapCodec;

import dev.bellaren.mc.stargate.StarGateTeleporter;
import dev.bellaren.mc.stargate.advancement.StargateCriteriaTriggers;
import dev.bellaren.mc.stargate.tags.ModBlockTags;
import dev.bellaren.mc.stargate.world.level.block.entity.StargatePortalBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The open gate's surface. Each block keeps, in its StargatePortalBlockEntity, the level it leads to
 * and the centre of the gate it is linked with; an entity inside is sent to that centre, and a player
 * arriving fires StargateCriteriaTriggers.ENTERED_STARGATE in the level it arrives in.
 */
public class StargatePortalBlock extends BaseEntityBlock implements Portal {
    public static final MapCodec<StargatePortalBlock> CODEC = MapCodec.unit(() -> new StargatePortalBlock(BlockBehaviour.Properties.of()));
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    /** The side the gate's control panel faces. */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public StargatePortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(AXIS, Direction.Axis.X)
                .setValue(FACING, Direction.NORTH)
                .setValue(WATERLOGGED, false));
    }

    @Override
    protected MapCodec<StargatePortalBlock> codec() {
        return CODEC;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, FACING, WATERLOGGED);
    }

    public BlockEntity newBlockEntity(BlockPos blockPos, BlockState blockState) {
        return new StargatePortalBlockEntity(blockPos, blockState);
    }

    /**
     * The gate closes block by block: a portal block whose neighbour in the gate's plane (above,
     * below, or along its axis) is neither portal nor frame turns into water where it was
     * waterlogged and into air otherwise, and its own neighbours follow.
     */
    @Override
    protected BlockState updateShape(BlockState blockState, LevelReader levelReader, ScheduledTickAccess scheduledTickAccess, BlockPos blockPos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource randomSource) {
        boolean inPlane = direction.getAxis() == Direction.Axis.Y || direction.getAxis() == blockState.getValue(AXIS);
        return inPlane && !neighborState.is(this) && !neighborState.is(ModBlockTags.STARGATE_PORTAL_FRAME) ? closed(blockState) : blockState;
    }

    /** Water where the portal block was waterlogged, air otherwise. */
    public static BlockState closed(BlockState blockState) {
        return blockState.getValue(WATERLOGGED) ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    protected FluidState getFluidState(BlockState blockState) {
        return blockState.getValue(WATERLOGGED) ? Fluids.WATER.defaultFluidState() : super.getFluidState(blockState);
    }

    /** An entity in the portal is handed to the game's portal handling, which asks for the destination. */
    protected void entityInside(BlockState blockState, Level level, BlockPos blockPos, Entity entity) {
        entity.setAsInsidePortal(this, blockPos);
    }

    /**
     * The centre of the linked gate in the destination level; without a link, the stargate nearest
     * the destination's origin (StarGateTeleporter). Null when the destination level is not loaded.
     */
    public @Nullable TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos blockPos) {
        if (!(level.getBlockEntity(blockPos) instanceof StargatePortalBlockEntity portal)) {
            return null;
        }
        ServerLevel destination = level.getServer().getLevel(portal.getDestination());
        if (destination == null) {
            return null;
        }
        TeleportTransition arrival = portal.getLinkedGatePos() != null
                ? new TeleportTransition(destination, Vec3.atBottomCenterOf(portal.getLinkedGatePos()), entity.getDeltaMovement(),
                        entity.getYRot(), entity.getXRot(), TeleportTransition.DO_NOTHING)
                : StarGateTeleporter.findSpawn(destination, entity).transition();
        return new TeleportTransition(destination, arrival.position(), arrival.deltaMovement(), arrival.yRot(), arrival.xRot(),
                arrival.postTeleportTransition().then(arrived -> {
                    if (arrived instanceof ServerPlayer player) {
                        StargateCriteriaTriggers.ENTERED_STARGATE.trigger(player);
                    }
                }));
    }

    public static void setDestination(ServerLevel level, BlockPos blockPos, ResourceKey<Level> destination) {
        if (level.getBlockEntity(blockPos) instanceof StargatePortalBlockEntity portal) {
            portal.setDestination(destination);
        }
    }

    public static void setLinkedGatePos(ServerLevel level, BlockPos blockPos, @Nullable BlockPos linkedGatePos) {
        if (level.getBlockEntity(blockPos) instanceof StargatePortalBlockEntity portal) {
            portal.setLinkedGatePos(linkedGatePos);
        }
    }

    public static void setControlPanelPos(ServerLevel level, BlockPos blockPos, @Nullable BlockPos controlPanelPos) {
        if (level.getBlockEntity(blockPos) instanceof StargatePortalBlockEntity portal) {
            portal.setControlPanelPos(controlPanelPos);
        }
    }

    public static void setDestinationDimensionType(ServerLevel level, BlockPos blockPos,
                                                   @Nullable ResourceKey<DimensionType> destinationDimensionType) {
        if (level.getBlockEntity(blockPos) instanceof StargatePortalBlockEntity portal) {
            portal.setDestinationDimensionType(destinationDimensionType);
        }
    }
}
