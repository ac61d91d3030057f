// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.nbt;

/** Limits how many bytes and how deeply nested a tag read may be. */
public class NbtAccounter {
    private static final int MAX_DEPTH = 512;

    private final long quota;
    private long usage;
    private int depth;

    public NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota);
    }

    public void accountBytes(long bytes) {
        if (bytes < 0 || (usage += bytes) > quota) {
            throw new NbtFormatException("Tried to read NBT tag that was too big; tried to allocate: " + usage
                    + " bytes where max allowed: " + quota);
        }
    }

    public void pushDepth() {
        if (++depth > MAX_DEPTH) {
            throw new NbtFormatException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        }
    }

    public void popDepth() {
        depth--;
    }

    public long getUsage() {
        return usage;
    }
}
