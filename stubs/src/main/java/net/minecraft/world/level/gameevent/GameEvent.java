// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Something that happened in the world that listeners (sculk sensors...) can hear within a radius. */
public record GameEvent(int notificationRadius) {
    public static final GameEvent BLOCK_CHANGE = new GameEvent(16);

    /** Who caused the event and the block state it affected. */
    public record Context(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
        public static Context of(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
            return new Context(sourceEntity, affectedState);
        }
    }
}
