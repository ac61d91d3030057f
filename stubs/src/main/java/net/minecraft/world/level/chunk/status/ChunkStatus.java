// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.chunk.status;

import java.util.ArrayList;
import java.util.List;

/** The generation steps a chunk passes through, in order. */
public final class ChunkStatus {
    private static final List<ChunkStatus> STATUSES = new ArrayList<>();

    public static final ChunkStatus EMPTY = register("empty");
    public static final ChunkStatus STRUCTURE_STARTS = register("structure_starts");
    public static final ChunkStatus STRUCTURE_REFERENCES = register("structure_references");
    /**
     * The game names this step "biomes"; this stub names it "noise_biomes" and maps "biomes" to it
     * in byName.
     */
    public static final ChunkStatus NOISE_BIOMES = register("noise_biomes");
    public static final ChunkStatus NOISE = register("noise");
    public static final ChunkStatus SURFACE = register("surface");
    public static final ChunkStatus CARVERS = register("carvers");
    public static final ChunkStatus FEATURES = register("features");
    public static final ChunkStatus INITIALIZE_LIGHT = register("initialize_light");
    public static final ChunkStatus LIGHT = register("light");
    public static final ChunkStatus SPAWN = register("spawn");
    public static final ChunkStatus FULL = register("full");

    private final String name;
    private final int index;

    private ChunkStatus(String name, int index) {
        this.name = name;
        this.index = index;
    }

    private static ChunkStatus register(String name) {
        ChunkStatus status = new ChunkStatus(name, STATUSES.size());
        STATUSES.add(status);
        return status;
    }

    /**
     * The status stored under {@code name}, with or without the minecraft namespace; the older name
     * "biomes" reads as NOISE_BIOMES, and unknown names read as EMPTY.
     */
    public static ChunkStatus byName(String name) {
        String path = name.startsWith("minecraft:") ? name.substring("minecraft:".length()) : name;
        if (path.equals("biomes")) {
            return NOISE_BIOMES;
        }
        for (ChunkStatus status : STATUSES) {
            if (status.name.equals(path)) {
                return status;
            }
        }
        return EMPTY;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public boolean isOrAfter(ChunkStatus other) {
        return index >= other.index;
    }

    public boolean isBefore(ChunkStatus other) {
        return index < other.index;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
