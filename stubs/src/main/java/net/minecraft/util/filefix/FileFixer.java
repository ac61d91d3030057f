// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util.filefix;

import com.mojang.serialization.Dynamic;

import net.minecraft.util.worldupdate.UpgradeProgress;
import net.minecraft.world.level.storage.LevelStorageSource;

/** Upgrades a save's file layout and level tag; the stand-in knows no fixes and passes the tag on. */
public class FileFixer {

    public Dynamic<?> fix(LevelStorageSource.LevelStorageAccess access, Dynamic<?> levelTag, UpgradeProgress progress) {
        return levelTag;
    }
}
