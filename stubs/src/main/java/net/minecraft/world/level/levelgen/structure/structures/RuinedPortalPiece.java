// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.structure.structures;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.levelgen.Heightmap;

/** The ruined portal structure's piece; here only its vertical placements and their heightmaps. */
public final class RuinedPortalPiece {
    private RuinedPortalPiece() {
    }

    /** The heightmap a placement measures the ground with: the ocean floor under water, else the surface. */
    public static Heightmap.Types getHeightMapType(VerticalPlacement placement) {
        return placement == VerticalPlacement.ON_OCEAN_FLOOR ? Heightmap.Types.OCEAN_FLOOR_WG : Heightmap.Types.WORLD_SURFACE_WG;
    }

    /** Where a portal sits relative to the ground. */
    public enum VerticalPlacement implements StringRepresentable {
        PARTLY_BURIED("partly_buried"),
        ON_OCEAN_FLOOR("on_ocean_floor"),
        IN_MOUNTAIN("in_mountain"),
        UNDERGROUND("underground"),
        IN_NETHER("in_nether");

        /** Reads and writes a placement by its name. */
        public static final Codec<VerticalPlacement> CODEC = StringRepresentable.fromEnum(VerticalPlacement::values);

        private final String name;

        VerticalPlacement(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
