// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

/** What a loot roll is given: here only the level it happens in. */
public class LootParams {
    private final ServerLevel level;

    private LootParams(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static class Builder {
        private final ServerLevel level;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** The params; the stand-in keeps no params beyond the level, so the set names nothing. */
        public LootParams create(Object paramSet) {
            return new LootParams(level);
        }
    }
}
