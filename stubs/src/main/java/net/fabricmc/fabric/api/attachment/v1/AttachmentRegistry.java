// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.resources.Identifier;

/** Creates attachment types; each id may be used once. */
public final class AttachmentRegistry {
    private static final Map<String, AttachmentType<?>> TYPES = new HashMap<>();

    private AttachmentRegistry() {
    }

    /** A new type under {@code id}, set up by {@code populator}. */
    public static synchronized <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> populator) {
        if (TYPES.containsKey(id.toString())) {
            throw new IllegalArgumentException("Attachment type " + id + " is already registered");
        }
        Builder<A> builder = new Builder<>();
        populator.accept(builder);
        AttachmentType<A> type = new AttachmentType<>(id, builder.copyOnDeath);
        TYPES.put(id.toString(), type);
        return type;
    }

    /** The settings of a type being created. */
    public static final class Builder<A> {
        private boolean copyOnDeath;

        Builder() {
        }

        /** The attachment is copied to the player object that replaces a dead one. */
        public Builder<A> copyOnDeath() {
            copyOnDeath = true;
            return this;
        }
    }
}
