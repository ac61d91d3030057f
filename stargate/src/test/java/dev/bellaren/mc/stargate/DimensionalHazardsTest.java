/*
 * Each test starts a host in a fresh temporary directory, makes a world of one preset kind, and
 * moves the player there. It then advances time to the tick just before a hazard tick and checks
 * the player's effects before and after one more tick.
 */
package dev.bellaren.mc.stargate;

import static org.junit.jupiter.api.Assertions.*;

import dev.bellaren.mc.stargate.world.level.levelgen.WorldgenTest;
import dev.bellaren.mc.stargate.world.level.levelgen.presets.StargatePresetSpec;
import java.nio.file.Path;
import java.util.Locale;
import net.fabricmc.loader.standin.StandInHost;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.consume_effects.TeleportRandomlyConsumeEffect;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hazards of dark and frozen stargate worlds on level tick, and the chorus fruit's immunity. */
class DimensionalHazardsTest {
    @TempDir
    Path dir;

    /** The player in a new stargate world of {@code kind}, at the tick before its next hazard, which comes every {@code interval} ticks. */
    static ServerPlayer inWorld(StandInHost host, StargatePresetSpec.Kind kind, int interval) {
        // The level name comes from the kind, so DARK gives dark_test and FROZEN gives
        // frozen_test.
        ServerLevel level = WorldgenTest.world(host, kind.name().toLowerCase(Locale.ROOT) + "_test", kind);
        host.server.getPlayerList().getPlayer(host.player.getUUID())
                .teleport(new TeleportTransition(level, new Vec3(0.5, 70, 0.5), Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
        // Stops once the next tick's game time is a multiple of interval. At game time 159 with
        // interval 80, 160 % 80 is 0, so the loop ends and the caller's next host.tick() lands on
        // the hazard tick.
        while ((level.getGameTime() + 1) % interval != 0) {
            host.tick();
        }
        // Looked up again by UUID, so the caller gets the player the list holds after the
        // teleport.
        return host.server.getPlayerList().getPlayer(host.player.getUUID());
    }

    @Test
    void darkWorldGivesDarknessOnItsInterval() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerPlayer player = inWorld(host, StargatePresetSpec.Kind.DARK, 80);
        assertFalse(player.hasEffect(MobEffects.DARKNESS));
        host.tick();
        assertTrue(player.hasEffect(MobEffects.DARKNESS));
        host.stop();
    }

    @Test
    void frozenWorldSlowsABarefootPlayerAndTiresTheirMiningOnItsInterval() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerPlayer player = inWorld(host, StargatePresetSpec.Kind.FROZEN, 60);
        assertFalse(player.hasEffect(MobEffects.SLOWNESS));
        host.tick();
        assertTrue(player.hasEffect(MobEffects.SLOWNESS));
        assertTrue(player.hasEffect(MobEffects.MINING_FATIGUE));
        host.stop();
    }

    @Test
    void chorusFruitInADarkWorldGivesNightVisionWhichKeepsDarknessAway() throws Exception {
        StandInHost host = StandInHost.start(dir);
        ServerPlayer player = inWorld(host, StargatePresetSpec.Kind.DARK, 80);
        // The chorus effect's apply must report false here while still granting night vision, and
        // the next hazard tick must then leave darkness off.
        assertFalse(new TeleportRandomlyConsumeEffect().apply(player.level(), ItemStack.EMPTY, player));
        assertTrue(player.hasEffect(MobEffects.NIGHT_VISION));
        host.tick();
        assertFalse(player.hasEffect(MobEffects.DARKNESS));
        host.stop();
    }
}
