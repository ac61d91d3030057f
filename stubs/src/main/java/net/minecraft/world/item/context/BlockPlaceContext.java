// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Where and how a block is being placed: the level, the placing player, the stack and the player's facing. */
public class BlockPlaceContext {
    private final Level level;
    private final @Nullable Player player;
    private final ItemStack itemInHand;
    private final Direction horizontalDirection;

    public BlockPlaceContext(Level level, @Nullable Player player, ItemStack itemInHand, Direction horizontalDirection) {
        this.level = level;
        this.player = player;
        this.itemInHand = itemInHand;
        this.horizontalDirection = horizontalDirection;
    }

    public Level getLevel() {
        return level;
    }

    public @Nullable Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    /** The horizontal direction the placer faces. */
    public Direction getHorizontalDirection() {
        return horizontalDirection;
    }
}
