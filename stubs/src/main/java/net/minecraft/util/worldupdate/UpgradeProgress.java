// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util.worldupdate;

import java.util.concurrent.atomic.AtomicInteger;

/** Progress of a long upgrade: counts of files or chunks, and a cancel flag. */
public class UpgradeProgress {
    private volatile boolean canceled;
    private final AtomicInteger total = new AtomicInteger();
    private final AtomicInteger converted = new AtomicInteger();
    private final AtomicInteger skipped = new AtomicInteger();

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled() {
        canceled = true;
    }

    public void addTotalChunks(int chunks) {
        total.addAndGet(chunks);
    }

    public void incrementConverted() {
        converted.incrementAndGet();
    }

    public void incrementSkipped() {
        skipped.incrementAndGet();
    }

    public int getTotalChunks() {
        return total.get();
    }

    public int getConverted() {
        return converted.get();
    }

    public int getSkipped() {
        return skipped.get();
    }
}
