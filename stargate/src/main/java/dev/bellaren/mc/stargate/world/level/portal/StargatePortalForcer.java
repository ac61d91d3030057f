/*
 * Locates stargate blocks inside the stargate structure nearest the world origin, using the
 * point-of-interest index of one server level. Portal lookup runs synchronously over POI data
 * around the structure centre. Control-panel lookup first loads chunks around the structure with a
 * portal ticket, then answers callbacks on the server thread. Requests that arrive while a load is
 * running are queued and all receive the same result, so at most one chunk load per instance is in
 * flight.
 */
package dev.bellaren.mc.stargate.world.level.portal;

import dev.bellaren.mc.stargate.tags.ModStructureTags;
import dev.bellaren.mc.stargate.world.entity.ai.village.poi.ModPoiTypes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StargatePortalForcer {
    private static final Logger LOGGER = LoggerFactory.getLogger(StargatePortalForcer.class);

    private static final int TICKET_RADIUS = 4;

    private final ServerLevel level;
    private final List<Consumer<Optional<BlockPos>>> pendingControlPanelLookups;
    /**
     * True from the start of a chunk load until its completion handler runs; while true, new
     * requests only join the queue.
     */
    private boolean controlPanelLookupInFlight;

    public StargatePortalForcer(ServerLevel level) {
        this.level = level;
        this.pendingControlPanelLookups = new ArrayList<>();
        this.controlPanelLookupInFlight = false;
    }

    /**
     * Returns the portal POI nearest the structure centre within a 128-block square, or empty when
     * there is no structure or no match. Only positions whose current block state has a horizontal
     * axis are kept. Ties on distance go to the lower Y: of two equally distant candidates at Y 64
     * and Y 66, Y 64 wins.
     */
    public Optional<BlockPos> findClosestPortalPosition() {
        PoiManager poiManager = this.level.getPoiManager();
        BlockPos structureCenter = this.level.findNearestMapStructure(ModStructureTags.STARGATE, BlockPos.ZERO, 100, false);
        if (structureCenter == null) {
            LOGGER.warn("No stargate structure found near spawn");
            return Optional.empty();
        }
        poiManager.ensureLoadedAndValid(level, structureCenter, 128);
        return poiManager.getInSquare(
                        holder -> holder.is(ModPoiTypes.STARGATE_PORTAL),
                        structureCenter,
                        128,
                        PoiManager.Occupancy.ANY)
                .map(PoiRecord::getPos)
                .filter(blockPos -> level.getBlockState(blockPos).hasProperty(BlockStateProperties.HORIZONTAL_AXIS))
                .min(Comparator.comparingDouble((BlockPos pos) -> pos.distSqr(structureCenter)).thenComparingInt(BlockPos::getY));
    }

    /**
     * Passes the control-panel POI closest to the structure centre within 512 blocks to onLoad.
     * With no structure, the callback runs at once with empty and nothing is queued.
     */
    public void findClosestStargateControlPanelPosition(Consumer<Optional<BlockPos>> onLoad) {
        PoiManager poiManager = this.level.getPoiManager();
        BlockPos structureCenter = this.level.findNearestMapStructure(ModStructureTags.STARGATE, BlockPos.ZERO, 100, false);
        if (structureCenter == null) {
            LOGGER.warn("No stargate structure found near spawn");
            onLoad.accept(Optional.empty());
            return;
        }

        this.pendingControlPanelLookups.add(onLoad);
        if (this.controlPanelLookupInFlight) {
            return;
        }

        this.controlPanelLookupInFlight = true;
        this.level.getChunkSource()
                .addTicketAndLoadWithRadius(TicketType.PORTAL, ChunkPos.containing(structureCenter), TICKET_RADIUS)
                .whenCompleteAsync((voidValue, throwable) -> {
                    // Cleared before callbacks run, so a callback that requests again starts a
                    // fresh chunk load instead of joining this finished one.
                    this.controlPanelLookupInFlight = false;

                    Optional<BlockPos> result;
                    // A failed chunk load still answers every queued caller, with empty.
                    if (throwable != null) {
                        LOGGER.error("Failed to load chunks around stargate structure at {}", structureCenter, throwable);
                        result = Optional.empty();
                    } else {
                        poiManager.ensureLoadedAndValid(level, structureCenter, 512);
                        result = poiManager.findClosest(
                                holder -> holder.is(ModPoiTypes.STARGATE_CONTROL_PANEL),
                                structureCenter,
                                512,
                                PoiManager.Occupancy.ANY);
                    }

                    // Copy and clear before invoking, so anything a callback queues lands in the
                    // emptied list for the next lookup and does not disturb this iteration.
                    ArrayList<Consumer<Optional<BlockPos>>> callbacks = new ArrayList<>(this.pendingControlPanelLookups);
                    this.pendingControlPanelLookups.clear();
                    callbacks.forEach(callback -> callback.accept(result));
                }, this.level.getServer());
    }

}
