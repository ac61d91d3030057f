// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.inventory;

/** A menu a player has open: the slots and values it shows, under its container id. */
public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }
}
