// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Who receives a command's feedback: a player, the server console, or nobody. */
public interface CommandSource {
    /** Drops every message. */
    CommandSource NULL = new CommandSource() {
        @Override
        public void sendSystemMessage(Component message) {
        }

        @Override
        public boolean acceptsSuccess() {
            return false;
        }

        @Override
        public boolean acceptsFailure() {
            return false;
        }

        @Override
        public boolean shouldInformAdmins() {
            return false;
        }
    };

    void sendSystemMessage(Component message);

    boolean acceptsSuccess();

    boolean acceptsFailure();

    boolean shouldInformAdmins();
}
