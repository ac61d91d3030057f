// Stand-in for the host (Brigadier): a command's failure with a message for its source.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message rawMessage;

    public CommandSyntaxException(String message) {
        this(null, () -> message);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        super(message.getString(), null, false, false);
        this.rawMessage = message;
    }

    /** The message as given, e.g. a chat component. */
    public Message getRawMessage() {
        return rawMessage;
    }
}
