// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

/** What hovering over a component shows. */
public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
