// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Extra data and behaviour kept for one block in a level. */
public abstract class BlockEntity {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockEntity.class);

    private final BlockEntityType<?> type;
    protected @Nullable Level level;
    protected final BlockPos worldPosition;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos;
        this.blockState = blockState;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    /** Called by the level when it puts this block entity in place. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** Marks the data as changed so the chunk is saved; a no-op here (the stand-in saves no chunks). */
    public void setChanged() {
    }

    /** Reads this block entity's own data; nothing by default. */
    protected void loadAdditional(ValueInput input) {
    }

    /** Writes this block entity's own data; nothing by default. */
    protected void saveAdditional(ValueOutput output) {
    }

    /** This block entity's own data, as a compound (written without registry context). */
    public CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        try (ProblemReporter.ScopedCollector problems = new ProblemReporter.ScopedCollector(() -> "BlockEntity@" + worldPosition, LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithoutContext(problems);
            saveAdditional(output);
            return output.buildResult();
        }
    }

    /** The packet that sends this block entity to clients; none by default (no networking). */
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    /** The data sent to clients with the chunk; empty by default. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** Called before the block is removed; nothing by default. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }
}
