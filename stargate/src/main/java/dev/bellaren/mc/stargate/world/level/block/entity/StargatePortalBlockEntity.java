/*
 * Stores a portal block's link data (the destination level, the linked gate and control panel
 * positions, and the destination dimension type) and keeps it saved and mirrored to clients. Every
 * setter goes through markUpdated, which flags the data for saving and pushes a block update.
 * saveAdditional writes the same four fields that loadAdditional reads, and getUpdateTag reuses
 * that output so the client copy matches the saved one.
 */
package dev.bellaren.mc.stargate.world.level.block.entity;

import dev.bellaren.mc.stargate.world.level.portal.StargatePortalSignature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class StargatePortalBlockEntity extends BlockEntity {
    /**
     * Stays the overworld until a setter or a load replaces it.
     */
    private ResourceKey<Level> destination = Level.OVERWORLD;
    private BlockPos linkedGatePos;
    private BlockPos controlPanelPos;
    /**
     * Null until set; getSignature derives its result from this value.
     */
    private ResourceKey<DimensionType> destinationDimensionType;

    public StargatePortalBlockEntity(final BlockPos blockPos, final BlockState blockState) {
        super(ModBlockEntityType.STARGATE_PORTAL, blockPos, blockState);
    }

    public ResourceKey<Level> getDestination() {
        return destination;
    }

    public @Nullable BlockPos getLinkedGatePos() {
        return linkedGatePos;
    }

    public @Nullable BlockPos getControlPanelPos() {
        return controlPanelPos;
    }

    public StargatePortalSignature getSignature() {
        return StargatePortalSignature.fromDimensionType(destinationDimensionType);
    }

    public void setLinkedGatePos(@Nullable final BlockPos linkedGatePos) {
        this.linkedGatePos = linkedGatePos;
        this.markUpdated();
    }

    public void setDestination(final ResourceKey<Level> destination) {
        this.destination = destination;
        this.markUpdated();
    }

    public void setControlPanelPos(@Nullable final BlockPos controlPanelPos) {
        this.controlPanelPos = controlPanelPos;
        this.markUpdated();
    }

    public void setDestinationDimensionType(@Nullable final ResourceKey<DimensionType> destinationDimensionType) {
        this.destinationDimensionType = destinationDimensionType;
        this.markUpdated();
    }

    /**
     * setChanged marks the entity for saving. While the entity has no level, for example before
     * placement, only that flag is set. Passing the same state as old and new with UPDATE_ALL
     * changes no block but makes the server resend this entity's update packet.
     */
    private void markUpdated() {
        this.setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.getBlockPos(), this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void loadAdditional(final ValueInput valueInput) {
        super.loadAdditional(valueInput);

        // Each missing key restores a default: overworld for the destination and null for the
        // three optional fields.
        destination = valueInput.read("Destination", ResourceKey.codec(Registries.DIMENSION)).orElse(Level.OVERWORLD);
        linkedGatePos = valueInput.read("LinkedGatePos", BlockPos.CODEC).orElse(null);
        controlPanelPos = valueInput.read("ControlPanelPos", BlockPos.CODEC).orElse(null);
        destinationDimensionType = valueInput.read("DestinationDimensionType", ResourceKey.codec(Registries.DIMENSION_TYPE)).orElse(null);
    }

    @Override
    protected void saveAdditional(final ValueOutput valueOutput) {
        super.saveAdditional(valueOutput);

        valueOutput.store("Destination", ResourceKey.codec(Registries.DIMENSION), getDestination());
        // storeNullable omits the key when the value is null, so a later load reads it back as
        // null.
        valueOutput.storeNullable("LinkedGatePos", BlockPos.CODEC, getLinkedGatePos());
        valueOutput.storeNullable("ControlPanelPos", BlockPos.CODEC, getControlPanelPos());
        valueOutput.storeNullable("DestinationDimensionType", ResourceKey.codec(Registries.DIMENSION_TYPE), destinationDimensionType);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's payload comes from getUpdateTag below.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        // saveCustomOnly runs saveAdditional without the id and position metadata, so clients
        // receive exactly the four fields written there.
        return this.saveCustomOnly(registries);
    }
}
