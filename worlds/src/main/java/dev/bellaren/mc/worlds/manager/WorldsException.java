/*
 * Runtime exception that carries a chat Component built from a translation key and its arguments,
 * for display. getMessage renders that component, so logs and chained messages show the same text.
 */
package dev.bellaren.mc.worlds.manager;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class WorldsException extends RuntimeException {

    /**
     * transient keeps the Component out of Java serialization of the exception.
     */
    private final transient Component component;

    public WorldsException(String key, Object... args) {
        // Arguments are passed through translatableEscape; no cause is attached.
        this(null, Component.translatableEscape(key, args));
    }

    protected WorldsException(@Nullable Throwable cause, Component component) {
        super(cause);
        this.component = component;
    }

    public Component toComponent() {
        return this.component;
    }

    @Override
    public String getMessage() {
        // the message is the component's rendered text
        return this.component.getString();
    }
}
