// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

/** What clicking a component does. */
public interface ClickEvent {
    /** Pre-fills the chat box with the command. */
    record SuggestCommand(String command) implements ClickEvent {
    }
}
