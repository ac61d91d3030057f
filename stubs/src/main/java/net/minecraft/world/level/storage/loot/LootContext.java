// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

import org.jspecify.annotations.Nullable;

/** A loot roll in progress: its params and its random source. */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    private LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public ServerLevel getLevel() {
        return params.getLevel();
    }

    public RandomSource getRandom() {
        return random;
    }

    public static class Builder {
        private final LootParams params;
        private @Nullable RandomSource random;

        public Builder(LootParams params) {
            this.params = params;
        }

        public ServerLevel getLevel() {
            return params.getLevel();
        }

        /**
         * The context; without a random source set it draws from the server's sequence named by
         * {@code randomSequenceKey}, or from a fresh source when none is named.
         */
        public LootContext create(Optional<Identifier> randomSequenceKey) {
            RandomSource source = random;
            if (source == null) {
                source = randomSequenceKey.map(key -> getLevel().getServer().getRandomSequence(key))
                        .orElseGet(() -> RandomSource.create(System.nanoTime()));
            }
            return new LootContext(params, source);
        }
    }
}
