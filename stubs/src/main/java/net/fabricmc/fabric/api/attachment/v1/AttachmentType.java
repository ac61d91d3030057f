// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.resources.Identifier;

/** A kind of data attached to targets, with whether it survives a player's death. */
public final class AttachmentType<A> {
    private final Identifier identifier;
    private final boolean copyOnDeath;

    AttachmentType(Identifier identifier, boolean copyOnDeath) {
        this.identifier = identifier;
        this.copyOnDeath = copyOnDeath;
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    @Override
    public String toString() {
        return "AttachmentType[" + identifier + "]";
    }
}
