// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A fixed number of item slots. */
public interface Container extends Clearable {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    /** Takes up to {@code amount} from {@code slot}. */
    ItemStack removeItem(int slot, int amount);

    /** Empties {@code slot}, returning what it held. */
    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    int getMaxStackSize();

    /** Marks the content changed. */
    void setChanged();

    /** Whether {@code player} may still use this container. */
    boolean stillValid(Player player);

    boolean canPlaceItem(int slot, ItemStack stack);

    /** Whether {@code blockEntity} is still in its level and {@code player} is within 8 blocks of its center. */
    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player) {
        Level level = blockEntity.getLevel();
        BlockPos pos = blockEntity.getBlockPos();
        if (level == null || level.getBlockEntity(pos) != blockEntity) {
            return false;
        }
        double dx = player.getX() - (pos.getX() + 0.5);
        double dy = player.getY() - (pos.getY() + 0.5);
        double dz = player.getZ() - (pos.getZ() + 0.5);
        return dx * dx + dy * dy + dz * dz <= 8.0 * 8.0;
    }
}
