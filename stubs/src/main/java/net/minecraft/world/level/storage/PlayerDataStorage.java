// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Saves and loads each player's data as {@code <uuid>.dat} (compressed NBT) in the world's player data folder. */
public class PlayerDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerDataStorage.class);
    private final Path playerDir;

    public PlayerDataStorage(Path playerDir) {
        this.playerDir = playerDir;
    }

    public Path getPlayerDir() {
        return playerDir;
    }

    /** Writes the player's data; the previous file is kept as {@code <uuid>.dat_old}. */
    public void save(Player player) {
        try (ProblemReporter.ScopedCollector problems = new ProblemReporter.ScopedCollector(player.problemPath(), LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithContext(problems, player.registryAccess());
            player.saveWithoutId(output);
            Files.createDirectories(playerDir);
            Path tmp = Files.createTempFile(playerDir, player.getUUID() + "-", ".dat");
            NbtIo.writeCompressed(output.buildResult(), tmp);
            Path file = playerDir.resolve(player.getUUID() + ".dat");
            if (Files.exists(file)) {
                Files.copy(file, playerDir.resolve(player.getUUID() + ".dat_old"), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            LOGGER.warn("Failed to save player data for {}", player.getPlainTextName(), e);
        }
    }

    /** The saved data of the player, from the file or else its backup; empty when there is none. */
    public Optional<CompoundTag> load(NameAndId nameAndId) {
        for (String suffix : new String[] {".dat", ".dat_old"}) {
            Path file = playerDir.resolve(nameAndId.id() + suffix);
            if (Files.isRegularFile(file)) {
                try {
                    return Optional.of(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
                } catch (IOException e) {
                    LOGGER.warn("Failed to load player data for {}", nameAndId.name(), e);
                }
            }
        }
        return Optional.empty();
    }
}
