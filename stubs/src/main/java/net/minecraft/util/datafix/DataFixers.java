// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;

import net.minecraft.util.filefix.FileFixer;

/** The game's data and file fixers. */
public final class DataFixers {
    private static final FileFixer FILE_FIXER = new FileFixer();

    private DataFixers() {
    }

    public static DataFixer getDataFixer() {
        return DataFixer.PASS_THROUGH;
    }

    public static FileFixer getFileFixer() {
        return FILE_FIXER;
    }
}
