// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.redstone.Orientation;

import org.jspecify.annotations.Nullable;

/**
 * A dimension's level: its key, its type, the registries it reads, its blocks and block entities
 * (kept in maps; air where nothing was set), the entities added to it, its game time and its random.
 */
public abstract class Level implements LevelAccessor, ScheduledTickAccess {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    protected final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** The entities added with {@link #addFreshEntity}, in order (players are kept by ServerLevel). */
    protected final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.create(ThreadLocalRandom.current().nextLong());
    /** Ticks this level has run; advanced by ServerLevel.tick. */
    protected long gameTime;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public abstract RegistryAccess registryAccess();

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Sets the block; a block with a block entity gets a new one when the block itself changes.
     * Unless {@code flags} holds {@link Block#UPDATE_KNOWN_SHAPE}, each neighbour then updates its
     * shape against the new state, and a neighbour that changes is set in turn.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof BaseEntityBlock entityBlock) {
                BlockEntity entity = entityBlock.newBlockEntity(pos, state);
                if (entity != null) {
                    entity.setLevel(this);
                    blockEntities.put(pos, entity);
                }
            }
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && old != state) {
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = pos.relative(direction);
                BlockState neighbor = getBlockState(neighborPos);
                BlockState updated = neighbor.updateShape(this, this, neighborPos, direction.getOpposite(), pos, state, random);
                if (updated != neighbor) {
                    setBlock(neighborPos, updated, flags);
                }
            }
        }
        return true;
    }

    @Override
    public int getMinY() {
        return -64;
    }

    @Override
    public int getMaxY() {
        return 319;
    }

    public abstract Holder<DimensionType> dimensionTypeRegistration();

    /** The type's value of {@link #dimensionTypeRegistration()}. */
    public DimensionType dimensionType() {
        return dimensionTypeRegistration().value();
    }

    /** Always false: every level here is a server's. */
    public boolean isClientSide() {
        return false;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** Sets the block and tells everyone about it ({@link Block#UPDATE_ALL}). */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * The y just above the highest block in column (x, z) that {@code type} counts as the top,
     * or the level's bottom when there is none.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return getMinY();
    }

    /** Adds {@code entity} to this level's entities. Returns whether it was added. */
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** Tells listeners (sculk sensors...) about an event; game events are not simulated, so nothing happens. */
    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context context) {
    }

    /** Plays a client-side effect (sound, particles) numbered {@code type}; clients are not modelled, so a no-op. */
    public void levelEvent(int type, BlockPos pos, int data) {
    }

    /** Plays a sound at {@code pos}; sounds are not simulated, so a no-op. */
    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category,
                          float volume, float pitch) {
    }

    /** Schedules a block tick in {@code delay} ticks; block ticks are not simulated, so a no-op. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    /** Tells the blocks around {@code pos} that it changed; neighbour updates are not simulated, so a no-op. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    /** As {@link #updateNeighborsAt(BlockPos, Block)}, with the update's orientation; a no-op. */
    public void updateNeighborsAt(BlockPos pos, Block block, @Nullable Orientation orientation) {
    }

    /** Whether a neighbour powers {@code pos}; redstone is not simulated, so never. */
    public boolean hasNeighborSignal(BlockPos pos) {
        return false;
    }

    /** Sends a changed block to the clients; there are none here, so a no-op. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }
}
