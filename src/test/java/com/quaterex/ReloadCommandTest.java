/*
 * Runs /quaterex through the dispatcher that StandInHost fills from the mod's registration
 * callback, on servers from TestServers. The first test rewrites the shared config file and checks
 * that reload normalizes and saves dimension names and writes one dimension file per listed world.
 * The second checks that a level-1 source and the bare root word are refused and leave the config
 * untouched.
 */
package com.quaterex;

import static com.quaterex.TestServers.dimensionFile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.quaterex.config.ModConfig;
import host.StandInHost;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReloadCommandTest {
    private static final Path FILE = Path.of("config/timed-harvest.json");
    private static CommandDispatcher<class_2168> dispatcher;

    @BeforeAll
    static void loadMod() throws Exception {
        TestServers.loadMod();
        dispatcher = StandInHost.registerCommands();
    }

    @Test
    void reloadAppliesEditedFile() throws Exception {
        Path run = TestServers.newRunDirectory();
        MinecraftServer server = TestServers.start(run);
        Files.writeString(FILE, "{\"resourceWorlds\": ["
                + "{\"worldId\": \"a\", \"dimensionName\": \"timed_harvest:resource\", \"worldType\": \"minecraft:overworld\", \"enabled\": true},"
                + "{\"worldId\": \"b\", \"dimensionName\": \"quarry\", \"worldType\": \"minecraft:overworld\", \"enabled\": true}]}");

        dispatcher.execute("quaterex reload", new class_2168(server, 4));

        // 'quarry' was written without a namespace; reload gives it timed_harvest: both in memory
        // and in the saved file.
        assertEquals("timed_harvest:quarry", QuateRexMod.getConfig().resourceWorlds.get(1).dimensionName);
        assertTrue(Files.readString(FILE).contains("\"timed_harvest:quarry\""));
        assertTrue(Files.exists(dimensionFile(run, "resource")));
        assertTrue(Files.exists(dimensionFile(run, "quarry")));
    }

    @Test
    void sourceBelowLevelTwoOrIncompleteCommandChangesNothing() throws Exception {
        MinecraftServer server = TestServers.start(TestServers.newRunDirectory());
        ModConfig before = QuateRexMod.getConfig();

        // requires(2) fails for level 1, so no node matches and the dispatcher throws; a bare
        // 'quaterex' matches but has no command of its own.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("quaterex reload", new class_2168(server, 1)));
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("quaterex", new class_2168(server, 4)));
        // Same object, not merely equal values: any reload would have put a new object in the
        // static field.
        assertSame(before, QuateRexMod.getConfig());
    }
}
