// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util.worldupdate;

import com.mojang.datafixers.DataFixer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.storage.RegionFile;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Upgrades every chunk in one region folder of a dimension: each stored tag is brought to the
 * current version, then passed to the tag modifiers; a tag that changed is written back.
 */
public class RegionStorageUpgrader {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegionStorageUpgrader.class);
    private static final Pattern REGION_FILE = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.mca");

    private final Builder settings;
    private @Nullable Path folder;

    private RegionStorageUpgrader(Builder settings) {
        this.settings = settings;
    }

    /** Points the upgrader at {@code dimension}'s folder of this kind in {@code access}'s world. */
    public void init(ResourceKey<Level> dimension, LevelStorageSource.LevelStorageAccess access) {
        this.folder = access.getDimensionPath(dimension).resolve(settings.folderName);
    }

    /** Runs the upgrade over every region file; stops early when the progress is canceled. */
    public void upgrade() {
        try {
            upgradeFiles();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void upgradeFiles() throws IOException {
        if (folder == null) {
            throw new IllegalStateException("init was not called");
        }
        if (!Files.isDirectory(folder)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> list = Files.list(folder)) {
            files = list.filter(file -> REGION_FILE.matcher(file.getFileName().toString()).matches()).sorted().toList();
        }
        for (Path file : files) {
            Matcher matcher = REGION_FILE.matcher(file.getFileName().toString());
            matcher.matches();
            ChunkPos min = ChunkPos.minFromRegion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
            try (RegionFile region = new RegionFile(file, true)) {
                List<ChunkPos> chunks = region.storedChunks(min);
                if (settings.progress != null) {
                    settings.progress.addTotalChunks(chunks.size());
                }
                for (ChunkPos pos : chunks) {
                    if (settings.progress != null && settings.progress.isCanceled()) {
                        return;
                    }
                    upgradeChunk(region, pos);
                }
            }
        }
    }

    private void upgradeChunk(RegionFile region, ChunkPos pos) {
        try {
            CompoundTag tag = region.read(pos);
            if (tag == null) {
                count(false);
                return;
            }
            int version = NbtUtils.getDataVersion(tag, -1);
            boolean changed = false;
            for (Modifier modifier : settings.modifiers) {
                if (version < modifier.version()) {
                    if (settings.dataFixType != null) {
                        tag = settings.dataFixType.update(settings.fixerUpper, tag, version, modifier.version());
                    }
                    tag.putInt("DataVersion", modifier.version());
                    version = modifier.version();
                    changed = true;
                }
                changed |= modifier.modifier().modify(pos, tag);
            }
            if (changed) {
                region.write(pos, tag);
            }
            count(changed);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Failed to upgrade chunk {} in {}", pos, folder, e);
            count(false);
        }
    }

    private void count(boolean converted) {
        if (settings.progress != null) {
            if (converted) {
                settings.progress.incrementConverted();
            } else {
                settings.progress.incrementSkipped();
            }
        }
    }

    /** Changes a chunk tag in place; returns whether anything changed. */
    @FunctionalInterface
    public interface TagModifier {
        boolean modify(ChunkPos pos, CompoundTag tag);
    }

    private record Modifier(int version, TagModifier modifier) {
    }

    /** The settings of an upgrade; copy() gives an independent builder with the same settings. */
    public static class Builder {
        private final DataFixer fixerUpper;
        private final List<Modifier> modifiers = new ArrayList<>();
        private @Nullable UpgradeProgress progress;
        private @Nullable DataFixTypes dataFixType;
        private String type = "chunk";
        private String folderName = "region";
        private @Nullable CompoundTag dataFixContextTag;

        public Builder(DataFixer fixerUpper) {
            this.fixerUpper = fixerUpper;
        }

        public Builder trackProgress(UpgradeProgress progress) {
            this.progress = progress;
            return this;
        }

        /** Runs {@code modifier} on each chunk once it is upgraded to {@code version}. */
        public Builder addTagModifier(int version, TagModifier modifier) {
            modifiers.add(new Modifier(version, modifier));
            return this;
        }

        public Builder setDataFixType(DataFixTypes dataFixType) {
            this.dataFixType = dataFixType;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder setTypeAndFolderName(String name) {
            return setType(name).setFolderName(name);
        }

        public Builder setDataFixContextTag(CompoundTag context) {
            this.dataFixContextTag = context;
            return this;
        }

        public Builder copy() {
            Builder copy = new Builder(fixerUpper);
            copy.modifiers.addAll(modifiers);
            copy.progress = progress;
            copy.dataFixType = dataFixType;
            copy.type = type;
            copy.folderName = folderName;
            copy.dataFixContextTag = dataFixContextTag;
            return copy;
        }

        /** The upgrader; {@code previousCopies} is how many upgrades ran before it, for logs only. */
        public RegionStorageUpgrader build(int previousCopies) {
            return new RegionStorageUpgrader(copy());
        }
    }
}
