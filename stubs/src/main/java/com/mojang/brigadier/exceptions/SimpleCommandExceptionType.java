// Stand-in for the host (Brigadier): only the members this project calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A failure with one fixed message. */
public class SimpleCommandExceptionType implements CommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(this, message);
    }
}
