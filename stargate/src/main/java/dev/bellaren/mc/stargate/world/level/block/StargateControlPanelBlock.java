/*
 * Implements a gate control panel block that holds a book, dials a gate in another dimension from
 * the page it reads, and acts both as a redstone source and as a redstone-driven lock. Placing a
 * book or changing page leads to validateAddress, which closes any open gate and then runs a chain
 * of stages: find the remote panel, open the remote portal, then open the local portal. Each stage
 * is queued with LevelActivationUtil.executeWhenLevelReady. Before acting, every stage checks the
 * dial attempt id held by the block entity, the HAS_BOOK flag and the LOCKED flag on both panels.
 * Each outcome is reported with a sound and particles. A pulse sets POWERED for a few ticks, and
 * pulses that arrive during one are queued on the block entity and replayed from tick. An incoming
 * signal sets LOCKED and shuts the gate.
 */
package dev.bellaren.mc.stargate.world.level.block;

import com.mojang.serialization.MapCodec;

import dev.bellaren.mc.stargate.StargateWorldsManager;
import dev.bellaren.mc.stargate.advancement.StargateCriteriaTriggers;
import dev.bellaren.mc.stargate.server.level.StargateLevel;
import dev.bellaren.mc.stargate.tags.ModBlockTags;
import dev.bellaren.mc.stargate.world.level.block.entity.StargateControlPanelBlockEntity;
import dev.bellaren.mc.stargate.world.level.block.entity.StargatePortalBlockEntity;
import dev.bellaren.mc.stargate.world.level.portal.StargatePortalForcer;
import dev.bellaren.mc.stargate.world.level.portal.StargatePortalShape;
import dev.bellaren.mc.worlds.util.LevelActivationUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.redstone.ExperimentalRedstoneUtils;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A block with a block entity. The block state carries facing, pulse output, book presence and
 * lock, while the block entity holds the book, the current dial attempt id and the pending pulse
 * restarts.
 */
public class StargateControlPanelBlock extends BaseEntityBlock {
    /**
     * The codec builds a panel with default properties and carries no fields, so every decoded
     * instance is a fresh default block.
     */
    public static final MapCodec<StargateControlPanelBlock> CODEC = MapCodec.unit(() -> new StargateControlPanelBlock(BlockBehaviour.Properties.of()));
    private static final Logger LOGGER = LoggerFactory.getLogger(StargateControlPanelBlock.class);
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Set only for the short redstone pulse sent on a page change or a successful dial. While set,
     * the panel emits 15 and refuses to become locked.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final BooleanProperty HAS_BOOK = BlockStateProperties.HAS_BOOK;
    /**
     * Set while a neighbouring redstone signal is present. While it is true, every dial stage ends
     * with DESTINATION_LOCKED or stops.
     */
    public static final BooleanProperty LOCKED = BlockStateProperties.LOCKED;
    /**
     * A full-width base plate two pixels high with an 8-wide post up to fourteen pixels. It is
     * used for collision and occlusion, so entities pass over the slanted desk top instead of
     * standing on it.
     */
    private static final VoxelShape SHAPE_COLLISION = Shapes.or(
            Block.column(16.0, 0.0, 2.0),
            Block.column(8.0, 2.0, 14.0)
    );
    /**
     * The outline adds three desk boxes, each covering a successive third of the depth from 1 to
     * 14 and each two pixels higher than the last; the last reaches 18, above the block top.
     * Shapes.rotateHorizontal gives one copy per horizontal facing.
     */
    private static final Map<Direction, VoxelShape> SHAPES = Shapes.rotateHorizontal(Shapes.or(
            Block.boxZ(16.0, 10.0, 14.0, 1.0, 5.333333),
            Block.boxZ(16.0, 12.0, 16.0, 5.333333, 9.666667),
            Block.boxZ(16.0, 14.0, 18.0, 9.666667, 14.0),
            SHAPE_COLLISION
    ));
    /**
     * The length of one redstone pulse in ticks. It is the delay before tick turns POWERED back
     * off.
     */
    private static final int PAGE_CHANGE_IMPULSE_TICKS = 2;

    /**
     * The default state faces north, unpowered, with no book and unlocked. Placement later
     * overrides facing and possibly HAS_BOOK.
     */
    public StargateControlPanelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(
                this.stateDefinition
                        .any()
                        .setValue(FACING, Direction.NORTH)
                        .setValue(POWERED, false)
                        .setValue(HAS_BOOK, false)
                        .setValue(LOCKED, false)
        );
    }

    @Override
    protected MapCodec<StargateControlPanelBlock> codec() {
        return CODEC;
    }

    /**
     * Occlusion uses only the base and post, so light and face culling ignore the overhanging
     * desk.
     */
    protected VoxelShape getOcclusionShape(BlockState blockState) {
        return SHAPE_COLLISION;
    }

    protected boolean useShapeForLightOcclusion(BlockState blockState) {
        return true;
    }

    /**
     * The panel is turned to face the placing player. HAS_BOOK starts true only on the server,
     * only for a player allowed to use game-master blocks, and only when the item's stored block
     * entity data has a "Book" entry. In every other case a carried book is ignored for the state.
     */
    public BlockState getStateForPlacement(BlockPlaceContext blockPlaceContext) {
        Level level = blockPlaceContext.getLevel();
        ItemStack itemStack = blockPlaceContext.getItemInHand();
        Player player = blockPlaceContext.getPlayer();
        boolean hasBook = false;
        // The check runs only server side. The client's predicted state may therefore show no book
        // until the server state arrives.
        if (!level.isClientSide() && player != null && player.canUseGameMasterBlocks()) {
            TypedEntityData<BlockEntityType<?>> typedEntityData = itemStack.get(DataComponents.BLOCK_ENTITY_DATA);
            if (typedEntityData != null && typedEntityData.contains("Book")) {
                hasBook = true;
            }
        }

        return this.defaultBlockState()
                .setValue(FACING, blockPlaceContext.getHorizontalDirection().getOpposite())
                .setValue(HAS_BOOK, hasBook);
    }

    /**
     * Collision is independent of facing because the base and post are centred and symmetric.
     */
    protected VoxelShape getCollisionShape(BlockState blockState, BlockGetter blockGetter, BlockPos blockPos, CollisionContext collisionContext) {
        return SHAPE_COLLISION;
    }

    /**
     * The outline is looked up by the FACING value. Every horizontal facing has an entry from
     * rotateHorizontal.
     */
    protected VoxelShape getShape(BlockState blockState, BlockGetter blockGetter, BlockPos blockPos, CollisionContext collisionContext) {
        return SHAPES.get(blockState.getValue(FACING));
    }

    protected BlockState rotate(BlockState blockState, Rotation rotation) {
        return blockState.setValue(FACING, rotation.rotate(blockState.getValue(FACING)));
    }

    protected BlockState mirror(BlockState blockState, Mirror mirror) {
        // Mirroring is expressed as the rotation that the mirror implies for the current facing,
        // reusing rotate.
        return blockState.rotate(mirror.getRotation(blockState.getValue(FACING)));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED, HAS_BOOK, LOCKED);
    }

    /**
     * Every panel gets its own block entity, which the dial stages, pulse logic and menu all read
     * through level.getBlockEntity.
     */
    public BlockEntity newBlockEntity(BlockPos blockPos, BlockState blockState) {
        return new StargateControlPanelBlockEntity(blockPos, blockState);
    }

    /**
     * Returns empty when no frame block sits at any of the eight expected spots around the panel.
     * Otherwise the shape search runs from the frame's centre.
     */
    public static Optional<StargatePortalShape> findEmptyPortal(BlockPos controlPanelPos, ServerLevel level) {
        final Optional<BlockPos> portalPos = closePortalCenterPosition(controlPanelPos, level);
        if (portalPos.isEmpty()) {
            return Optional.empty();
        }
        // The search is always started with the X axis, whatever way the frame found by
        // closePortalCenterPosition faces.
        return StargatePortalShape.findEmptyPortalShape(level, portalPos.get(), Direction.Axis.X);
    }

    /**
     * Only the center block is replaced, and only if it is a portal block; a waterlogged portal
     * turns back into water, not air. The rest of the gate follows through its blocks' shape
     * updates, and the linked gate's center is replaced too while that gate still leads back here.
     */
    public static void closePortal(BlockPos controlPanelPos, ServerLevel level) {
        closePortalCenterPosition(controlPanelPos, level).ifPresent((pos) -> {
            BlockState portalState = level.getBlockState(pos);
            if (portalState.is(ModBlocks.STARGATE_PORTAL)) {
                if (level.getBlockEntity(pos) instanceof StargatePortalBlockEntity portal && portal.getLinkedGatePos() != null) {
                    ServerLevel linkedLevel = level.getServer().getLevel(portal.getDestination());
                    if (linkedLevel != null && linkedLevel.getBlockEntity(portal.getLinkedGatePos()) instanceof StargatePortalBlockEntity linked
                            && pos.equals(linked.getLinkedGatePos()) && level.dimension().equals(linked.getDestination())) {
                        linkedLevel.setBlockAndUpdate(portal.getLinkedGatePos(), StargatePortalBlock.closed(linkedLevel.getBlockState(portal.getLinkedGatePos())));
                    }
                }
                level.setBlockAndUpdate(pos, StargatePortalBlock.closed(portalState));
            }
        });
    }

    /**
     * Looks for a gate frame at eight fixed offsets: one block up, and 3 and 7 blocks away
     * horizontally in either order and sign. It returns the spot three blocks above the first
     * match. For example, a panel at (0,64,0) with a frame block at (3,65,7) gives the centre
     * (3,68,7).
     */
    public static Optional<BlockPos> closePortalCenterPosition(BlockPos controlPanelPos, ServerLevel level) {
        BlockPos[] possiblePortalPositions = new BlockPos[]{
                controlPanelPos.offset(3, 1, 7),
                controlPanelPos.offset(3, 1, -7),
                controlPanelPos.offset(-3, 1, 7),
                controlPanelPos.offset(-3, 1, -7),
                controlPanelPos.offset(7, 1, 3),
                controlPanelPos.offset(7, 1, -3),
                controlPanelPos.offset(-7, 1, 3),
                controlPanelPos.offset(-7, 1, -3)
        };

        // If several candidates hold frame blocks, findAny does not promise which one is chosen. A
        // panel should therefore sit near only one gate.
        return Arrays.stream(possiblePortalPositions)
                .filter(pos -> level.getBlockState(pos).is(ModBlockTags.STARGATE_PORTAL_FRAME))
                .findAny()
                .map(pos -> pos.offset(0, 3, 0));
    }

    /**
     * Returns false when the position holds anything other than a panel. A missing or replaced
     * remote panel therefore never counts as locked.
     */
    private static boolean isLockedControlPanel(Level level, BlockPos blockPos) {
        final BlockState state = level.getBlockState(blockPos);
        return state.getBlock() instanceof StargateControlPanelBlock && state.getValue(LOCKED);
    }

    /**
     * On the client this returns true without changing anything, so the hand swing is predicted.
     * Only the server moves the item. It returns false, and the caller passes, when a book is
     * already present.
     */
    public static boolean tryPlaceBook(@Nullable LivingEntity livingEntity, Level level, BlockPos blockPos, BlockState blockState, ItemStack itemStack) {
        if (!blockState.getValue(HAS_BOOK)) {
            if (!level.isClientSide()) {
                placeBook(livingEntity, level, blockPos, blockState, itemStack);
            }

            return true;
        }
        return false;
    }

    /**
     * Does nothing if the block entity is missing. In that case the item is not consumed and the
     * state stays without a book.
     */
    private static void placeBook(@Nullable LivingEntity livingEntity, Level level, BlockPos blockPos, BlockState blockState, ItemStack itemStack) {
        if (level.getBlockEntity(blockPos) instanceof StargateControlPanelBlockEntity stargateControlPanelBlockEntity) {
            // Exactly one item is taken from the stack, which may be in a creative player's hand
            // or in a dispenser with no entity, and that item is stored as the panel's book.
            stargateControlPanelBlockEntity.setBook(itemStack.consumeAndReturn(1, livingEntity));
            // Sets HAS_BOOK before validation. Validation's isActiveDialAttempt check would
            // otherwise stop every outcome. This also clears POWERED and closes any open gate.
            resetBookState(livingEntity, level, blockPos, true);
            level.playSound(null, blockPos, SoundEvents.BOOK_PUT, SoundSource.BLOCKS, 1.0F, 1.0F);
            if (level instanceof ServerLevel serverLevel) {
                // Validation is deferred to the server's task queue, so it runs after the current
                // interaction has finished and the new state is in the world. It is not a page
                // change, so it always redials, even to the gate already open.
                serverLevel.getServer().execute(() -> validateAddress(serverLevel, stargateControlPanelBlockEntity, blockPos, false));
            }
        }
    }

    /**
     * Used for page turns. Unlike book placement, it keeps an already open gate when the newly
     * selected page resolves to the same destination.
     */
    public static void revalidateSelectedPage(ServerLevel level, BlockPos controlPanelPos) {
        if (level.getBlockEntity(controlPanelPos) instanceof StargateControlPanelBlockEntity stargateControlPanelBlockEntity) {
            validateAddress(level, stargateControlPanelBlockEntity, controlPanelPos, true);
        }
    }

    /**
     * The first dial stage. It runs synchronously on the server thread and every check it makes
     * can end the attempt early. Each failure reports its own outcome, while the success path
     * queues dialStage_FindRemoteGate once the destination level is ready.
     */
    private static void validateAddress(ServerLevel level, StargateControlPanelBlockEntity stargateControlPanelBlockEntity, BlockPos controlPanelPos, boolean isPageChange) {
        // Starting a new attempt first means every stage still pending from an earlier dial fails
        // its isActiveDialAttempt check and stops. Those earlier stages also emit nothing more.
        final long attemptId = stargateControlPanelBlockEntity.beginDialAttempt();
        try {
            BlockState currentState = level.getBlockState(controlPanelPos);
            // This return happens inside the try but emits no outcome, because emitDialOutcome
            // would refuse a position without a panel anyway.
            if (!(currentState.getBlock() instanceof StargateControlPanelBlock)) {
                return; // Control panel was removed or changed
            }

            // Check if locked
            if (currentState.getValue(LOCKED)) {
                emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.DESTINATION_LOCKED);
                return;
            }

            var resolvedDialTarget = stargateControlPanelBlockEntity.resolveDialedDestination();
            // On a page change that selects the same dimension as the open gate, the method
            // returns before closePortal, so the gate and any travellers are left undisturbed. A
            // page that selects nothing still goes on to close the gate.
            if (isPageChange && resolvedDialTarget.hasSelectedDestination()) {
                var currentPortalDestination = findActivePortal(controlPanelPos, level)
                        .map(StargatePortalBlockEntity::getDestination)
                        .orElse(null);
                if (resolvedDialTarget.destination().equals(currentPortalDestination)) {
                    return;
                }
            }

            // Close any existing portal
            closePortal(controlPanelPos, level);

            // The old gate is already closed here, so turning to an unreadable page or removing
            // the valid selection always shuts it.
            if (!resolvedDialTarget.hasSelectedDestination()) {
                emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.INVALID_ADDRESS);
                return;
            }

            ResourceKey<Level> destination = resolvedDialTarget.destination();

            // Dialling the panel's own dimension is refused, since gates here only link different
            // levels.
            if (destination.equals(level.dimension())) {
                LOGGER.debug("Destination is the same as current world: {}", destination);
                emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.SAME_DIMENSION);
                return;
            }

            // Check if there's an empty portal in this world to create the origin side
            Optional<StargatePortalShape> originPortalShape = findEmptyPortal(controlPanelPos, level);

            // The local gate must have an empty frame before anything is created remotely. This
            // way a missing local frame never leaves a one-sided remote portal.
            if (originPortalShape.isEmpty()) {
                LOGGER.warn("No empty portal found near control panel at {}", controlPanelPos);
                emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.ORIGIN_GATE_UNAVAILABLE);
                return;
            }

            // DIALING is announced before the destination level may need to be created or loaded,
            // which can take several ticks.
            emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.DIALING);
            final ServerLevel destinationLevel = StargateWorldsManager.getOrCreateLevel(
                    level.getServer(),
                    destination
            );

            // Carries the attempt id and the origin shape found above into the next stage. The
            // shape is reused later rather than searched for again.
            LevelActivationUtil.executeWhenLevelReady(
                    destinationLevel,
                    () -> dialStage_FindRemoteGate(level, controlPanelPos, attemptId, destinationLevel, destination, originPortalShape.get())
            );

        } catch (Exception e) {
            // Any exception in these checks, including one from level creation, ends the attempt
            // with the ERROR sound and particles rather than propagating to the server task.
            LOGGER.error("Error validating book content", e);
            emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.ERROR);
        }
    }

    /**
     * The second stage. It locates the destination level's nearest control panel through a portal
     * forcer and validates the remote gate, then queues creation of the destination portal.
     */
    private static void dialStage_FindRemoteGate(
            ServerLevel level,
            BlockPos controlPanelPos,
            long attemptId,
            ServerLevel destinationLevel,
            ResourceKey<Level> destination,
            StargatePortalShape originPortalShape
    ) {
        // Time has passed since validation. If the panel was broken, its book was removed, or a
        // newer dial began, the stage stops silently.
        if (!isActiveDialAttempt(level, controlPanelPos, attemptId)) {
            return;
        }

        final StargatePortalForcer portalForcer;
        // A level of the mod's own type supplies a shared forcer. Any other level gets a new
        // forcer built for this search only.
        if (destinationLevel instanceof StargateLevel stargateLevel) {
            portalForcer = stargateLevel.getStargatePortalForcer();
        } else {
            portalForcer = new StargatePortalForcer(destinationLevel);
        }

        // Find the closest control panel in the destination world
        portalForcer.findClosestStargateControlPanelPosition(controlPosition -> {
            // The callback may run later than the search call, so the attempt is checked again
            // before any result is used.
            if (!isActiveDialAttempt(level, controlPanelPos, attemptId)) {
                return;
            }

            if (controlPosition.isEmpty()) {
                LOGGER.warn("No control panel found in destination world: {}", destination);
                emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.REMOTE_GATE_UNAVAILABLE);
                return;
            }

            // check if locked
            if (isLockedControlPanel(destinationLevel, controlPosition.get()) || isLockedControlPanel(level, controlPanelPos)) {
                emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.DESTINATION_LOCKED);
                return;
            }

            // Both panels' lock state was checked just above. The remote gate then needs an empty
            // frame around the found panel, searched the same way as the local one.
            final Optional<StargatePortalShape> destinationPortalShape = findEmptyPortal(controlPosition.get(), destinationLevel);

            if (destinationPortalShape.isEmpty()) {
                LOGGER.warn("No empty portal found near control panel at {}", controlPosition.get());
                emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.REMOTE_GATE_UNAVAILABLE);
                return;
            }

            // Each panel's direction is measured from its own gate's centre and is handed to that
            // side's createPortalBlocks.
            Direction destinationControlDirection = getControlPanelDirectionFromPortal(controlPosition.get(), destinationPortalShape.get());
            Direction originControlDirection = getControlPanelDirectionFromPortal(controlPanelPos, originPortalShape);

            // Portal creation is queued on the destination level rather than done inside the
            // search callback.
            LevelActivationUtil.executeWhenLevelReady(
                    destinationLevel,
                    () -> dialStage_CreateDestinationPortal(
                            level,
                            controlPanelPos,
                            attemptId,
                            destinationLevel,
                            destination,
                            controlPosition.get(),
                            originPortalShape,
                            destinationPortalShape.get(),
                            originControlDirection,
                            destinationControlDirection
                    )
            );
        });
    }

    /**
     * The third stage. It opens the remote portal first, pointing back at the origin level and the
     * origin gate's centre, and then queues the origin side on the origin level.
     */
    private static void dialStage_CreateDestinationPortal(
            ServerLevel level,
            BlockPos controlPanelPos,
            long attemptId,
            ServerLevel destinationLevel,
            ResourceKey<Level> destination,
            BlockPos remoteControlPanelPos,
            StargatePortalShape originPortalShape,
            StargatePortalShape destinationPortalShape,
            Direction originControlDirection,
            Direction destinationControlDirection
    ) {
        if (!isActiveDialAttempt(level, controlPanelPos, attemptId)) {
            return;
        }

        // A lock on either panel may have appeared while the stage waited in the queue. It is
        // checked before any block is placed.
        if (isLockedControlPanel(level, controlPanelPos) || isLockedControlPanel(destinationLevel, remoteControlPanelPos)) {
            emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.DESTINATION_LOCKED);
            return;
        }

        // The remote portal records the origin dimension, its own panel's direction, the origin
        // gate's centre and its own panel position.
        destinationPortalShape.createPortalBlocks(
                destinationLevel,
                level.dimension(),
                destinationControlDirection,
                originPortalShape.getConfiguration().center(),
                remoteControlPanelPos
        );

        // The origin side is queued even though level is the panel's own loaded level, so it runs
        // through the same readiness path as the remote side.
        LevelActivationUtil.executeWhenLevelReady(
                level,
                () -> dialStage_CreateOriginPortal(
                        level,
                        controlPanelPos,
                        attemptId,
                        destinationLevel,
                        destination,
                        remoteControlPanelPos,
                        originPortalShape,
                        destinationPortalShape,
                        originControlDirection
                )
        );
    }

    /**
     * The final stage. It either opens the origin portal to finish the link or undoes the remote
     * portal made in the previous stage.
     */
    private static void dialStage_CreateOriginPortal(
            ServerLevel level,
            BlockPos controlPanelPos,
            long attemptId,
            ServerLevel destinationLevel,
            ResourceKey<Level> destination,
            BlockPos remoteControlPanelPos,
            StargatePortalShape originPortalShape,
            StargatePortalShape destinationPortalShape,
            Direction originControlDirection
    ) {
        // The remote portal already exists at this point. If the attempt was superseded or the
        // book removed, the remote side is closed so no one-way gate remains. No outcome is shown,
        // since emitDialOutcome would drop it.
        if (!isActiveDialAttempt(level, controlPanelPos, attemptId)) {
            LevelActivationUtil.executeWhenLevelReady(
                    destinationLevel,
                    () -> closePortal(remoteControlPanelPos, destinationLevel)
            );
            return;
        }

        // A lock that appeared since the last stage also rolls back the remote portal. The outcome
        // is then shown on the origin panel.
        if (isLockedControlPanel(level, controlPanelPos) || isLockedControlPanel(destinationLevel, remoteControlPanelPos)) {
            LevelActivationUtil.executeWhenLevelReady(
                    destinationLevel,
                    () -> closePortal(remoteControlPanelPos, destinationLevel)
            );
            emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.DESTINATION_LOCKED);
            return;
        }

        // This mirrors the remote call, pointing at the destination dimension and the destination
        // gate's centre.
        originPortalShape.createPortalBlocks(
                level,
                destination,
                originControlDirection,
                destinationPortalShape.getConfiguration().center(),
                controlPanelPos
        );

        // SUCCESS is emitted while the attempt is still current, before the pulses. Both panels
        // then send one redstone pulse each.
        emitDialOutcome(level, controlPanelPos, attemptId, DialingOutcome.SUCCESS);
        pulseControlPanel(level, controlPanelPos);
        pulseControlPanel(destinationLevel, remoteControlPanelPos);
    }

    /**
     * An attempt counts as current only while the position still holds a panel, that panel still
     * has a book, and the block entity still recognises the id. Losing any one of these quietly
     * ends every later stage and outcome.
     */
    private static boolean isActiveDialAttempt(ServerLevel level, BlockPos controlPanelPos, long attemptId) {
        if (level.getBlockEntity(controlPanelPos) instanceof StargateControlPanelBlockEntity stargateControlPanelBlockEntity) {
            BlockState currentState = level.getBlockState(controlPanelPos);
            return currentState.getBlock() instanceof StargateControlPanelBlock
                    && currentState.getValue(HAS_BOOK)
                    && stargateControlPanelBlockEntity.isCurrentDialAttempt(attemptId);
        }
        return false;
    }

    /**
     * Shows the outcome of a dial attempt as a sound and dust particles above the panel. Outcomes
     * for attempts that are no longer current are dropped.
     */
    private static void emitDialOutcome(ServerLevel level, BlockPos blockPos, long attemptId, DialingOutcome dialingOutcome) {
        if (!isActiveDialAttempt(level, blockPos, attemptId)) {
            return;
        }

        // These defaults match INVALID_ADDRESS and apply to any outcome that the switch does not
        // name.
        float pitch = 0.9F;
        SoundEvent soundEvent = SoundEvents.VILLAGER_NO;
        int color = 0xFFF23340;

        switch (dialingOutcome) {
            case DIALING -> {
                soundEvent = SoundEvents.BEACON_ACTIVATE;
                pitch = 1.0F;
                color = 0xFFAADDFF;
            }
            case SAME_DIMENSION -> {
                soundEvent = SoundEvents.NOTE_BLOCK_BASS.value();
                pitch = 0.6F;
                color = 0xFFF2D94D;
            }
            case INVALID_ADDRESS -> {
                soundEvent = SoundEvents.VILLAGER_NO;
                pitch = 0.9F;
                color = 0xFFF23340;
            }
            case ORIGIN_GATE_UNAVAILABLE, REMOTE_GATE_UNAVAILABLE -> {
                soundEvent = SoundEvents.BEACON_DEACTIVATE;
                pitch = 0.7F;
                color = 0xFF9999B3;
            }
            case DESTINATION_LOCKED -> {
                soundEvent = SoundEvents.IRON_TRAPDOOR_CLOSE;
                pitch = 0.8F;
                color = 0xFFFF8C33;
            }
            case ERROR -> {
                soundEvent = SoundEvents.FIRE_EXTINGUISH;
                pitch = 0.7F;
                color = 0xFFCC4040;
            }
            case SUCCESS -> {
                soundEvent = SoundEvents.END_PORTAL_SPAWN;
                pitch = 1.1F;
                color = 0xFF33D9FF;
            }
        }

        // The sound is played with no excluded player, so everyone nearby hears it, including the
        // player who turned the page.
        level.playSound(null, blockPos, soundEvent, SoundSource.BLOCKS, 0.9F, pitch);
        // Eight dust particles are placed just above the block's bottom face at its centre, spread
        // 0.15 horizontally and 0.08 vertically, with zero speed.
        level.sendParticles(
                new DustParticleOptions(color, 1.0F),
                blockPos.getX() + 0.5,
                blockPos.getY() + 1.05,
                blockPos.getZ() + 0.5,
                8,
                0.15,
                0.08,
                0.15,
                0.0
        );

        // Every outcome other than SUCCESS and DIALING adds four smoke particles, so failures look
        // different from progress.
        if (dialingOutcome != DialingOutcome.SUCCESS && dialingOutcome != DialingOutcome.DIALING) {
            level.sendParticles(
                    ParticleTypes.SMOKE,
                    blockPos.getX() + 0.5,
                    blockPos.getY() + 1.02,
                    blockPos.getZ() + 0.5,
                    4,
                    0.1,
                    0.02,
                    0.1,
                    0.0
            );
        }
    }

    /**
     * Chooses the horizontal direction from the gate centre to the panel along the larger offset.
     * Ties go to the Z axis. For example, a panel at (0,64,0) with centre (3,68,7) gives dx=-3 and
     * dz=-7; the Z branch is taken, so the result is NORTH.
     */
    private static Direction getControlPanelDirectionFromPortal(BlockPos controlPanelPos, StargatePortalShape portalShape) {
        BlockPos portalCenter = portalShape.getConfiguration().center();
        int deltaX = controlPanelPos.getX() - portalCenter.getX();
        int deltaZ = controlPanelPos.getZ() - portalCenter.getZ();

        if (Math.abs(deltaX) > Math.abs(deltaZ)) {
            return deltaX > 0 ? Direction.EAST : Direction.WEST;
        } else {
            return deltaZ > 0 ? Direction.SOUTH : Direction.NORTH;
        }
    }

    /**
     * Used when a book is inserted or removed. It cuts any pulse in progress, updates the redstone
     * below and closes the gate on both sides on the server.
     */
    public static void resetBookState(@Nullable Entity entity, Level level, BlockPos blockPos, boolean hasBook) {
        BlockState currentState = level.getBlockState(blockPos);
        if (!(currentState.getBlock() instanceof StargateControlPanelBlock)) {
            return;
        }

        final BlockState newState = currentState
                .setValue(POWERED, false)
                .setValue(HAS_BOOK, hasBook);
        // The redstone update below uses the old state. Only its FACING and block are read, and
        // neither changes here.
        level.setBlock(blockPos, newState, Block.UPDATE_ALL);
        level.gameEvent(GameEvent.BLOCK_CHANGE, blockPos, GameEvent.Context.of(entity, newState));
        updateBelow(level, blockPos, currentState);

        // Closing the gate here means removing the book always shuts an open link. Inserting a
        // book does too, and the dial that follows may reopen it.
        if (level instanceof ServerLevel serverLevel) {
            closePortal(blockPos, serverLevel);
        }
    }

    /**
     * Fires a redstone pulse and also a level event at the panel for players nearby.
     */
    public static void signalPageChange(Level level, BlockPos blockPos, BlockState blockState) {
        emitPulse(level, blockPos, blockState);
        level.levelEvent(1043, blockPos, 0);
    }

    /**
     * Used for the remote panel after a successful dial. It checks the block first because the
     * remote position could hold anything by then.
     */
    public static void pulseControlPanel(Level level, BlockPos blockPos) {
        final BlockState blockState = level.getBlockState(blockPos);
        if (blockState.getBlock() instanceof StargateControlPanelBlock) {
            emitPulse(level, blockPos, blockState);
        }
    }

    /**
     * Starts a pulse of PAGE_CHANGE_IMPULSE_TICKS. If a pulse is already running, the request is
     * queued on the block entity, and tick restarts the pulse when the current one ends.
     */
    private static void emitPulse(Level level, BlockPos blockPos, BlockState blockState) {
        // Scheduling another tick while already powered would not lengthen or repeat the pulse,
        // which is why queuing is used instead.
        if (blockState.getValue(POWERED)) {
            if (level.getBlockEntity(blockPos) instanceof StargateControlPanelBlockEntity stargateControlPanelBlockEntity) {
                stargateControlPanelBlockEntity.queuePulse();
            }
            return;
        }

        changePowered(level, blockPos, blockState, true);
        level.scheduleTick(blockPos, blockState.getBlock(), PAGE_CHANGE_IMPULSE_TICKS);
    }

    /**
     * Writes only POWERED and then refreshes the block below, which is the only block that
     * receives the strong signal.
     */
    private static void changePowered(Level level, BlockPos blockPos, BlockState blockState, boolean powered) {
        level.setBlock(blockPos, blockState.setValue(POWERED, powered), Block.UPDATE_ALL);
        updateBelow(level, blockPos, blockState);
    }

    /**
     * Notifies the neighbours of the block beneath, so redstone attached to that strongly powered
     * block reacts. The orientation is built from the panel's back direction and up.
     */
    private static void updateBelow(Level level, BlockPos blockPos, BlockState blockState) {
        Orientation orientation = ExperimentalRedstoneUtils.initialOrientation(level, blockState.getValue(FACING).getOpposite(), Direction.UP);
        level.updateNeighborsAt(blockPos.below(), blockState.getBlock(), orientation);
    }

    /**
     * Ends or restarts pulses. When a queued pulse is waiting, the output drops for one tick and
     * then rises for another full pulse. For example, a second page turn during a pulse gives on
     * for 2 ticks, off for 1, then on for 2.
     */
    protected void tick(BlockState blockState, ServerLevel serverLevel, BlockPos blockPos, RandomSource randomSource) {
        // The block entity decides whether a queued pulse exists. When it does, the one-tick off
        // gap lets receivers see a separate falling and rising edge.
        if (blockState.getValue(POWERED)) {
            if (serverLevel.getBlockEntity(blockPos) instanceof StargateControlPanelBlockEntity stargateControlPanelBlockEntity
                    && stargateControlPanelBlockEntity.beginQueuedPulseRestart()) {
                changePowered(serverLevel, blockPos, blockState, false);
                serverLevel.scheduleTick(blockPos, blockState.getBlock(), 1);
                return;
            }
            // With nothing queued, the pulse simply ends and no further tick is scheduled.
            changePowered(serverLevel, blockPos, blockState, false);
        } else if (serverLevel.getBlockEntity(blockPos) instanceof StargateControlPanelBlockEntity stargateControlPanelBlockEntity
                && stargateControlPanelBlockEntity.consumePulseRestart()) {
            // The second half of a queued restart, entered from the one-tick gap scheduled above.
            changePowered(serverLevel, blockPos, blockState, true);
            serverLevel.scheduleTick(blockPos, blockState.getBlock(), PAGE_CHANGE_IMPULSE_TICKS);
        }
    }

    /**
     * Server only. A neighbour signal locks the panel and an absent signal unlocks it. Unlocking
     * does not redial; the gate stays closed until the next book placement or page change.
     */
    protected void neighborChanged(BlockState blockState, Level level, BlockPos blockPos, Block block, Orientation orientation, boolean movedByPiston) {
        if (!level.isClientSide()) {
            final boolean powered = level.hasNeighborSignal(blockPos);
            final boolean locked = blockState.getValue(LOCKED);
            // A signal that arrives while the panel's own pulse is on does not lock it. In that
            // case the lock stays off until a later neighbour update sees the signal with POWERED
            // false.
            if (powered && !locked && !blockState.getValue(POWERED)) {
                level.setBlock(blockPos, blockState.setValue(LOCKED, true), Block.UPDATE_ALL);
                if (level instanceof ServerLevel serverLevel) {
                    closePortal(blockPos, serverLevel);
                    // Every player whose block position is within 4 blocks of the panel's centre
                    // gets the locked-gate advancement trigger.
                    for (ServerPlayer player : serverLevel.players()) {
                        if (player.blockPosition().closerToCenterThan(Vec3.atCenterOf(blockPos), 4.0)) {
                            StargateCriteriaTriggers.LOCKED_GATE.trigger(player);
                        }
                    }
                }
            } else if (!powered && locked) {
                // Unlocking writes only LOCKED, so POWERED and HAS_BOOK keep their values.
                level.setBlock(blockPos, blockState.setValue(LOCKED, false), Block.UPDATE_ALL);
            }

        }
    }

    /**
     * A panel removed mid-pulse updates the block below so that it stops being strongly powered.
     */
    protected void affectNeighborsAfterRemoval(BlockState blockState, ServerLevel serverLevel, BlockPos blockPos, boolean movedByPiston) {
        if (blockState.getValue(POWERED)) {
            updateBelow(serverLevel, blockPos, blockState);
        }
    }

    /**
     * Always a source, even when unpowered, so redstone around it keeps polling its output.
     */
    protected boolean isSignalSource(BlockState blockState) {
        return true;
    }

    /**
     * Reports 15 while POWERED and 0 otherwise, with no dependence on direction.
     */
    protected int ownSignal(BlockState blockState, BlockGetter blockGetter, BlockPos blockPos) {
        return blockState.getValue(POWERED) ? 15 : 0;
    }

    /**
     * Strong power is given only for queries with direction UP, which is the query from the block
     * below, matching updateBelow.
     */
    protected int getDirectSignal(BlockState blockState, BlockGetter blockGetter, BlockPos blockPos, Direction direction) {
        return direction == Direction.UP && blockState.getValue(POWERED) ? 15 : 0;
    }

    protected boolean hasAnalogOutputSignal(BlockState blockState) {
        return true;
    }

    /**
     * Comparators read a level from the block entity only when a book is present. They read 0 when
     * there is no book or no block entity.
     */
    protected int getAnalogOutputSignal(BlockState blockState, Level level, BlockPos blockPos, Direction direction) {
        if (blockState.getValue(HAS_BOOK)) {
            if (level.getBlockEntity(blockPos) instanceof StargateControlPanelBlockEntity stargateBlockEntity) {
                return stargateBlockEntity.getRedstoneSignal();
            }
        }

        return 0;
    }

    /**
     * Map and compass actions come first and work whether or not a book is present. On the client
     * those branches are skipped and the later branches decide the predicted result.
     */
    protected InteractionResult useItemOn(
            ItemStack itemStack, BlockState blockState, Level level, BlockPos blockPos, Player player, InteractionHand interactionHand, BlockHitResult blockHitResult
    ) {
        if (itemStack.is(Items.FILLED_MAP) && !level.isClientSide()) {
            // Stamp the filled map with this control panel as a target marker
            final String key = "stargate@" + blockPos.getX() + "," + blockPos.getY() + "," + blockPos.getZ();
            // The marker key is built only from the panel's coordinates, for example
            // "stargate@10,64,-5", so each panel maps to one key on a given map.
            MapItemSavedData.addTargetDecoration(itemStack, blockPos, key, MapDecorationTypes.TARGET_POINT);
            level.playSound(null, blockPos, SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, SoundSource.BLOCKS, 1.0F, 1.0F);
            if (player instanceof ServerPlayer serverPlayer) {
                StargateCriteriaTriggers.STAMPED_GATE_ON_MAP.trigger(serverPlayer);
            }
            return InteractionResult.SUCCESS;
        } else if (itemStack.is(Items.COMPASS) && !level.isClientSide()) {
            // Bind a compass to this control panel as a lodestone
            final boolean replaceExistingStack = !player.hasInfiniteMaterials() && itemStack.getCount() == 1;
            // The compass is bound to this panel's dimension and position as a lodestone target,
            // and the tracker is marked not to check for a real lodestone.
            final LodestoneTracker tracker = new LodestoneTracker(Optional.of(GlobalPos.of(level.dimension(), blockPos)), false);
            // A single compass held by a player without infinite materials is changed in place.
            // Any other case splits one bound copy off the stack.
            if (replaceExistingStack) {
                itemStack.set(DataComponents.LODESTONE_TRACKER, tracker);
            } else {
                final ItemStack lodestoneCompass = itemStack.transmuteCopy(Items.COMPASS, 1);
                // Consuming after copying keeps the original components on the copy. For a
                // creative player the stack is left unchanged.
                itemStack.consume(1, player);
                lodestoneCompass.set(DataComponents.LODESTONE_TRACKER, tracker);
                // If the inventory is full, the bound compass is dropped at the player instead of
                // being lost.
                if (!player.getInventory().add(lodestoneCompass)) {
                    player.drop(lodestoneCompass, false, Prediction.SERVER_ONLY);
                }
            }

            level.playSound(null, blockPos, SoundEvents.LODESTONE_COMPASS_LOCK, SoundSource.BLOCKS, 1.0F, 1.0F);
            if (player instanceof ServerPlayer serverPlayer) {
                StargateCriteriaTriggers.BOUND_COMPASS_TO_GATE.trigger(serverPlayer);
            }
            return InteractionResult.SUCCESS;
        } else if (blockState.getValue(HAS_BOOK)) {
            // With a book present, any other item falls through to useWithoutItem, which opens the
            // menu.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        } else if (itemStack.is(ItemTags.LECTERN_BOOKS)) {
            // Only items in the lectern-book tag can be placed. PASS is returned if, in the
            // meantime, the panel already has a book.
            return tryPlaceBook(player, level, blockPos, blockState, itemStack) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        } else {
            // An empty main hand passes. Anything else retries as an empty hand, which
            // useWithoutItem answers with CONSUME when there is no book.
            return itemStack.isEmpty() && interactionHand == InteractionHand.MAIN_HAND ? InteractionResult.PASS : InteractionResult.TRY_WITH_EMPTY_HAND;
        }
    }

    /**
     * Returns the block entity at the gate centre only when that spot currently holds a portal
     * block. It is used to compare a page change against the open destination.
     */
    private static Optional<StargatePortalBlockEntity> findActivePortal(BlockPos controlPanelPos, ServerLevel level) {
        return closePortalCenterPosition(controlPanelPos, level)
                .filter(portalPos -> level.getBlockState(portalPos).is(ModBlocks.STARGATE_PORTAL))
                .map(level::getBlockEntity)
                .filter(StargatePortalBlockEntity.class::isInstance)
                .map(StargatePortalBlockEntity.class::cast);
    }

    /**
     * Opens the menu on the server when a book is present. Without a book the click is consumed,
     * so nothing else reacts to it.
     */
    protected InteractionResult useWithoutItem(BlockState blockState, Level level, BlockPos blockPos, Player player, BlockHitResult blockHitResult) {
        if (blockState.getValue(HAS_BOOK)) {
            if (!level.isClientSide()) {
                this.openScreen(level, blockPos, player);
            }

            return InteractionResult.SUCCESS;
        } else {
            return InteractionResult.CONSUME;
        }
    }

    /**
     * Hides the menu from generic lookups whenever no book is present, in the same way as
     * useWithoutItem.
     */
    @Nullable
    protected MenuProvider getMenuProvider(BlockState blockState, Level level, BlockPos blockPos) {
        return blockState.getValue(HAS_BOOK) ? super.getMenuProvider(blockState, level, blockPos) : null;
    }

    /**
     * The block entity serves as the menu provider. If it is missing, no menu opens.
     */
    private void openScreen(Level level, BlockPos blockPos, Player player) {
        if (level.getBlockEntity(blockPos) instanceof StargateControlPanelBlockEntity controlPanel) {
            player.openMenu(controlPanel);
        }
    }

    /**
     * Mobs never plan paths through the panel, for any kind of path computation.
     */
    protected boolean isPathfindable(BlockState blockState, PathComputationType pathComputationType) {
        return false;
    }
}
