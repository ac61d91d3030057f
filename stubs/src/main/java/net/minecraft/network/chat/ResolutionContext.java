// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

import net.minecraft.commands.CommandSourceStack;

/** What texts with selectors or scores are resolved against: a command source. */
public record ResolutionContext(CommandSourceStack source) {
    public static ResolutionContext create(CommandSourceStack source) {
        return new ResolutionContext(source);
    }
}
