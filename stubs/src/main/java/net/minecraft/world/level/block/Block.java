// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/** A kind of block: its properties, its states and its default state. */
public class Block extends BlockBehaviour {
    /** Flags for setBlock: notify neighbours and send the change to clients. */
    public static final int UPDATE_ALL = 3;
    /** Flag for setBlock: the neighbours' shapes are known, so they are not updated. */
    public static final int UPDATE_KNOWN_SHAPE = 16;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    /** Adds the block's properties; none by default. */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    /** The state to place for {@code context}; the default state unless a block says otherwise. */
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /** A box centred in x and z, {@code sizeXZ} pixels wide, from {@code minY} to {@code maxY} pixels. */
    public static VoxelShape column(double sizeXZ, double minY, double maxY) {
        double min = (16.0 - sizeXZ) / 2.0;
        double max = (16.0 + sizeXZ) / 2.0;
        return box(min, minY, min, max, maxY, max);
    }

    /** A box centred in x, {@code sizeX} pixels wide, spanning the given y and z pixels. */
    public static VoxelShape boxZ(double sizeX, double minY, double maxY, double minZ, double maxZ) {
        double minX = (16.0 - sizeX) / 2.0;
        double maxX = (16.0 + sizeX) / 2.0;
        return box(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** A box given in pixels (sixteenths of a block). */
    private static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
