/*
 * Defines three player-category game rules under the mod's namespace, plus the enum behind the
 * default game mode rule. The rules are built and registered in static initializers, so they exist
 * once the class is loaded, and bootstrap() forces that load. The server constant of
 * DefaultGameMode holds no GameType and resolves to the server's own default, while the other
 * constants map to fixed types.
 */
package dev.bellaren.mc.worlds;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

import org.jspecify.annotations.Nullable;

public final class WorldsGameRules {
    private WorldsGameRules() {
    }

    /**
     * The empty body is enough: calling it loads the class, which runs the static initializers
     * that register the rules.
     */
    static void bootstrap() {
        // trigger class loading
    }

    public enum DefaultGameMode implements StringRepresentable {
        /**
         * Holds null so that resolve falls back to the server's default game type.
         */
        server(null),
        survival(GameType.SURVIVAL),
        creative(GameType.CREATIVE),
        adventure(GameType.ADVENTURE),
        spectator(GameType.SPECTATOR);

        /**
         * Values are encoded by getSerializedName, which is the constant's name, so "creative"
         * reads back as creative.
         */
        public static final Codec<DefaultGameMode> CODEC = StringRepresentable.fromEnum(DefaultGameMode::values);
        private final @Nullable GameType gameType;

        DefaultGameMode(@Nullable GameType gameType) {
            this.gameType = gameType;
        }

        public GameType resolve(MinecraftServer server) {
            // For example, survival always gives SURVIVAL, while server gives whatever
            // server.getDefaultGameType() returns at call time.
            return gameType != null ? gameType : server.getDefaultGameType();
        }

        @Override
        public String getSerializedName() {
            return name();
        }
    }

    public static final GameRule<DefaultGameMode> DEFAULT_GAME_MODE =
            GameRuleBuilder.forEnum(DefaultGameMode.server)
                    .category(GameRuleCategory.PLAYER)
                    .codec(DefaultGameMode.CODEC)
                    .buildAndRegister(McWorldMod.id("default_game_mode"));

    public static final GameRule<Boolean> FORCE_GAME_MODE =
            GameRuleBuilder.forBoolean(false)
                    .category(GameRuleCategory.PLAYER)
                    .buildAndRegister(McWorldMod.id("force_game_mode"));

    /**
     * The default and the minimum are both -1, so the builder rejects anything lower; readers of
     * the rule decide what -1 means.
     */
    public static final GameRule<Integer> SPAWN_PROTECTION =
            GameRuleBuilder.forInteger(-1)
                    .minValue(-1)
                    .category(GameRuleCategory.PLAYER)
                    .buildAndRegister(McWorldMod.id("spawn_protection"));
}
