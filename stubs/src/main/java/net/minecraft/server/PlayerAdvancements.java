// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server;

import java.nio.file.Path;

/** A player's advancement progress, kept for the advancements file it belongs to. */
public class PlayerAdvancements {
    private final Path file;
    private boolean listening = true;

    public PlayerAdvancements(Path file) {
        this.file = file;
    }

    public Path file() {
        return file;
    }

    /** Stops listening for the player's criteria. */
    public void clearTriggers() {
        listening = false;
    }
}
