// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.saveddata;

/** Data kept per world in the data folder; written when marked dirty. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
