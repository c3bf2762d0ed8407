/*
 * Ticks servers through the mod's ResetScheduler and reads the console output captured by
 * TestServers.tick to check warnings, player moves and resets. All tests share the mod that is
 * loaded once for the class. The scheduler's tick count and its per-worldId schedule therefore
 * carry over between tests, so a test that reused a worldId would inherit the due tick left by an
 * earlier one. The config fields are reset before each test because tests change them on the
 * shared object.
 */
package com.quaterex.world;

import static com.quaterex.TestServers.key;
import static com.quaterex.TestServers.newRunDirectory;
import static com.quaterex.TestServers.start;
import static com.quaterex.TestServers.tick;
import static com.quaterex.TestServers.useWorlds;
import static com.quaterex.TestServers.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaterex.QuateRexMod;
import com.quaterex.TestServers;
import com.quaterex.config.ModConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResetSchedulerTest {
    /** 0.05 hours, the worlds' reset interval, in ticks. */
    private static final int INTERVAL = 3600;
    /** Ticks to the first reset: the interval counts from the tick that first sees the world. */
    private static final int FIRST = INTERVAL + 1;

    private Path run;
    private MinecraftServer server;
    private final class_3222 player = new class_3222("alice");

    @BeforeAll
    static void loadMod() throws Exception {
        TestServers.loadMod();
    }

    @BeforeEach
    void defaults() {
        ModConfig config = QuateRexMod.getConfig();
        config.enableAutoReset = true;
        config.notifyPlayersOnReset = true;
        config.kickPlayersOnReset = true;
        config.warningMinutesBeforeReset = 2;
        config.mainWorldId = null;
    }

    /** Starts a server twice, so that the worlds' datapack dimensions load, with the player in one of them. */
    private void startWithPlayerIn(String dimension, ModConfig.ResourceWorldConfig... worlds) throws Exception {
        useWorlds(worlds);
        run = newRunDirectory();
        start(run);
        server = start(run);
        player.method_14251(server.method_3847(key(dimension)), 0, 64, 0, 0, 0);
    }

    @Test
    void warnsThenMovesPlayersOutAndResetsWhenDue() throws Exception {
        QuateRexMod.getConfig().mainWorldId = "hub";
        ModConfig.ResourceWorldConfig hub = world("hub", "timed_harvest:hub", true);
        // 168 hours is 12,096,000 ticks, so the hub never resets here and serves only as the
        // destination.
        hub.resetIntervalHours = 168;
        startWithPlayerIn("timed_harvest:mining", world("mining", "timed_harvest:mining", true), hub);

        // At the first tick 3600 ticks are left, 3 minutes, which is above the limit of 2.
        // Warnings then come at 2400 left (tick 1201) and 1200 left (tick 2401), and the reset
        // comes at tick 3601.
        String printed = tick(server, FIRST);

        List<String> expected = List.of("'mining' will reset in 2 minutes!", "'mining' will reset in 1 minute!",
                "alice moved to timed_harvest:hub at 0.5 64.0 0.5", "[to alice]", "'mining' has been reset!");
        int at = -1;
        for (String line : expected) {
            assertTrue(printed.indexOf(line) > at, line + " in order in:\n" + printed);
            at = printed.indexOf(line);
        }
        assertTrue(server.method_3847(key("timed_harvest:hub")).method_18456().contains(player));
        assertFalse(Files.exists(run.resolve("saves/world/dimensions/timed_harvest/mining")));
        assertTrue(Files.exists(TestServers.dimensionFile(run, "mining")));
        // After a reset the next one is due exactly INTERVAL later: 3599 ticks end one short of
        // it, and one more tick reaches it.
        assertFalse(tick(server, INTERVAL - 1).contains("has been reset!"));
        assertTrue(tick(server, 1).contains("'mining' has been reset!"));
    }

    @Test
    void withoutMainWorldPlayerGoesToOverworldUnlessKickIsOffAndNotifyOffSendsNoBroadcast() throws Exception {
        startWithPlayerIn("timed_harvest:quarry", world("quarry", "timed_harvest:quarry", true));
        QuateRexMod.getConfig().kickPlayersOnReset = false;

        assertTrue(tick(server, FIRST).contains("'quarry' has been reset!"));
        assertTrue(server.method_3847(key("timed_harvest:quarry")).method_18456().contains(player));

        QuateRexMod.getConfig().kickPlayersOnReset = true;
        QuateRexMod.getConfig().notifyPlayersOnReset = false;
        // INTERVAL more ticks reach the second reset, now with kick on and notify off.
        String printed = tick(server, INTERVAL);
        assertTrue(server.method_30002().method_18456().contains(player));
        assertFalse(printed.contains("has been reset!"));
    }

    @Test
    void disabledWorldOrAutoResetOffGetsNothing() throws Exception {
        ModConfig.ResourceWorldConfig pit = world("pit", "timed_harvest:pit", true);
        startWithPlayerIn("timed_harvest:pit", pit);
        pit.enabled = false;
        // A disabled world is never given a due tick, and with auto reset off the loop is never
        // reached, so over 7200 ticks not even a warning is printed.
        assertEquals("", tick(server, INTERVAL * 2));

        pit.enabled = true;
        QuateRexMod.getConfig().enableAutoReset = false;
        assertEquals("", tick(server, INTERVAL * 2));
    }
}
