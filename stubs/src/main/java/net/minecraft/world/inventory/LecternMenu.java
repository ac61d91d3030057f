// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** The lectern's menu: the book slot of {@code lectern} and the page kept in {@code lecternData}. */
public class LecternMenu extends AbstractContainerMenu {
    private final Container lectern;
    private final ContainerData lecternData;

    public LecternMenu(int containerId, Container lectern, ContainerData lecternData) {
        super(containerId);
        this.lectern = lectern;
        this.lecternData = lecternData;
    }
}
