// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util.filefix;

import com.mojang.serialization.Dynamic;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.util.worldupdate.UpgradeProgress;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;

/**
 * Upgrades a save's file layout: the older layout's dimension folders (the overworld's at the root,
 * {@code DIM-1}, {@code DIM1}) move to {@code dimensions/minecraft/<dimension>}. The level tag passes on as it is.
 */
public class FileFixer {
    public Dynamic<?> fix(LevelStorageSource.LevelStorageAccess access, Dynamic<?> levelTag, UpgradeProgress progress) {
        Path root = access.getLevelDirectory().path();
        move(root, access.getDimensionPath(Level.OVERWORLD));
        move(root.resolve("DIM-1"), access.getDimensionPath(Level.NETHER));
        move(root.resolve("DIM1"), access.getDimensionPath(Level.END));
        return levelTag;
    }

    /** Moves the region, entities and poi folders of {@code from} into {@code to}, where it has none yet. */
    private static void move(Path from, Path to) {
        for (String part : new String[] {"region", "entities", "poi"}) {
            Path source = from.resolve(part);
            Path target = to.resolve(part);
            try {
                if (Files.isDirectory(source) && !Files.exists(target)) {
                    Files.createDirectories(to);
                    Files.move(source, target);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
