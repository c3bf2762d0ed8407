/*
 * Shared setup for the tests: loadMod writes a config listing no worlds and runs the mod's
 * entrypoint. After that, tests put worlds onto that live config object, start servers in fresh
 * run directories and tick them while capturing what they print. Because getConfig hands out one
 * static object, changes made through useWorlds or to its fields are seen by the scheduler on its
 * next tick without a reload.
 */
package com.quaterex;

import com.quaterex.config.ModConfig;
import host.StandInHost;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/** Starts the mod as the stand-in host does, and servers with a run directory of their own. */
public final class TestServers {

    /** Loads the mod from fabric.mod.json with a config file that lists no world. */
    public static void loadMod() throws Exception {
        Files.createDirectories(Path.of("config"));
        // No worlds at all, so onInitialize does not start from the default disabled example
        // world.
        Files.writeString(Path.of("config/timed-harvest.json"), "{\"resourceWorlds\": []}");
        StandInHost.loadMod();
    }

    public static void useWorlds(ModConfig.ResourceWorldConfig... worlds) {
        // Wrapped in ArrayList because the list from List.of cannot be changed; List.of also
        // throws on a null world.
        QuateRexMod.getConfig().resourceWorlds = new ArrayList<>(List.of(worlds));
    }

    public static ModConfig.ResourceWorldConfig world(String worldId, String dimensionName, boolean enabled) {
        ModConfig.ResourceWorldConfig world = new ModConfig.ResourceWorldConfig();
        world.worldId = worldId;
        world.dimensionName = dimensionName;
        world.enabled = enabled;
        world.worldType = "minecraft:overworld";
        world.worldBorderSize = 500;
        // 0.05 hours is 3 minutes, which ResetScheduler turns into Math.round(0.05 × 72000) = 3600
        // ticks.
        world.resetIntervalHours = 0.05;
        return world;
    }

    public static Path newRunDirectory() throws IOException {
        return Files.createTempDirectory(Path.of("").toAbsolutePath(), "server");
    }

    /** Starts a server whose world is saved in saves/world. */
    public static MinecraftServer start(Path runDirectory) throws IOException {
        MinecraftServer server = new MinecraftServer(runDirectory.resolve("saves/world"));
        server.start();
        return server;
    }

    /** Ticks the server, and returns what it printed meanwhile. */
    public static String tick(MinecraftServer server, int ticks) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflushing, and restored in finally so that a failing tick does not leave System.out
        // captured.
        System.setOut(new PrintStream(printed, true));
        try {
            for (int i = 0; i < ticks; i++) {
                server.tick();
            }
        } finally {
            System.setOut(console);
        }
        return printed.toString();
    }

    public static class_5321<class_1937> key(String id) {
        return class_5321.method_29179(class_7924.field_41223, new class_2960(id));
    }

    public static Path dimensionFile(Path runDirectory, String path) {
        return runDirectory.resolve("saves/world/datapacks/timed_harvest/data/timed_harvest/dimension/" + path + ".json");
    }
}
