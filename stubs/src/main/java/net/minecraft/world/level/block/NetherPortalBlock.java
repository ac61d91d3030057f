// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The nether portal: an entity in it goes to the nether, or from the nether to the overworld. It
 * arrives at the destination's spawn; no portal is searched for or built there.
 */
public class NetherPortalBlock extends Block implements Portal {
    public NetherPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** An entity in the portal is handed to the game's portal handling, which asks for the destination. */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        entity.setAsInsidePortal(this, pos);
    }

    /** The destination level's spawn, or null when the server has no such level. */
    @Override
    public @Nullable TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        ResourceKey<Level> key = level.dimension() == Level.NETHER ? Level.OVERWORLD : Level.NETHER;
        ServerLevel destination = level.getServer().getLevel(key);
        return destination == null ? null : new TeleportTransition(destination,
                Vec3.atBottomCenterOf(destination.getRespawnData().pos()), Vec3.ZERO, entity.getYRot(), entity.getXRot(),
                TeleportTransition.PLACE_PORTAL_TICKET);
    }
}
