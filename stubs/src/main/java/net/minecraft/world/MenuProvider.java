// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jspecify.annotations.Nullable;

/** Something that opens a menu for a player, with a title. */
public interface MenuProvider {
    /** The menu to open for {@code player}, or null for none. */
    @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);

    Component getDisplayName();
}
