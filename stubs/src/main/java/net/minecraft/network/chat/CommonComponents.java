// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component EMPTY = Component.empty();
    public static final Component NEW_LINE = Component.literal("\n");

    private CommonComponents() {
    }
}
