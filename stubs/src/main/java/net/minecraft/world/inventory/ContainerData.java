// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.inventory;

/** Numbered int values a menu shows and may change. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
