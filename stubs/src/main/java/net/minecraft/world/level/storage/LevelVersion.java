// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Dynamic;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

/**
 * The versions a level tag was written with: the storage format ({@code version}), the game's
 * data version and name ({@code Version}), and when it was last played.
 */
public record LevelVersion(int levelDataVersion, long lastPlayed, String minecraftVersionName,
        DataVersion minecraftVersion, boolean snapshot) {

    /** Reads the versions from a level tag; missing fields read as unknown. */
    public static LevelVersion parse(Dynamic<?> tag) {
        CompoundTag level = compound(tag);
        CompoundTag version = level.getCompoundOrEmpty("Version");
        int dataVersion = version.getInt("Id").orElseGet(() -> level.getIntOr("DataVersion", -1));
        return new LevelVersion(
                level.getIntOr("version", 0),
                level.getLongOr("LastPlayed", 0L),
                version.getStringOr("Name", "Unknown"),
                new DataVersion(dataVersion, version.getStringOr("Series", "main")),
                version.getBooleanOr("Snapshot", false));
    }

    /** The tag as a compound, or an empty compound when it is something else. */
    static CompoundTag compound(Dynamic<?> tag) {
        return tag.convert(NbtOps.INSTANCE).getValue() instanceof CompoundTag compound ? compound : new CompoundTag();
    }
}
