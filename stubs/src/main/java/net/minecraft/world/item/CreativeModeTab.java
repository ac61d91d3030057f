// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item;

/** A tab of the creative inventory; only its key and its {@link Output} are used here. */
public final class CreativeModeTab {
    private CreativeModeTab() {
    }

    /** Receives the items a tab shows. */
    @FunctionalInterface
    public interface Output {
        void accept(Item item);
    }
}
