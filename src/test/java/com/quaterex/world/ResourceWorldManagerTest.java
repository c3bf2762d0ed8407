/*
 * Exercises ResourceWorldManager through full server starts and, in two tests, through a second
 * manager created beside the mod's own and initialized on an already started server. It covers the
 * datapack files written at start and the skipping of disabled worlds and worlds without a
 * dimension name. It also covers the one-time border queued by a reset, and the lookups and
 * datapack removal offered to other code.
 */
package com.quaterex.world;

import static com.quaterex.TestServers.dimensionFile;
import static com.quaterex.TestServers.key;
import static com.quaterex.TestServers.newRunDirectory;
import static com.quaterex.TestServers.start;
import static com.quaterex.TestServers.useWorlds;
import static com.quaterex.TestServers.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaterex.TestServers;
import com.quaterex.config.ModConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResourceWorldManagerTest {

    @BeforeAll
    static void loadMod() throws Exception {
        TestServers.loadMod();
    }

    @Test
    void startWritesDatapackAndWorldLoadSetsBorder() throws Exception {
        useWorlds(world("mining", "timed_harvest:mining", true));
        Path run = newRunDirectory();

        start(run);

        // load rereads the file, and world() set no seed, so a nonzero seed here shows that start
        // generated one and saved it to the config file.
        long seed = ModConfig.load().resourceWorlds.get(0).seed;
        assertTrue(seed != 0);
        assertTrue(Files.readString(dimensionFile(run, "mining")).contains("\"seed\": " + seed));
        assertTrue(Files.exists(run.resolve("saves/world/datapacks/timed_harvest/pack.mcmeta")));
        assertTrue(Files.exists(run.resolve("saves/world/datapacks/timed_harvest/data/timed_harvest/dimension_type/mining_type.json")));

        Map<String, Double> borderWhenLoaded = new HashMap<>();
        // Registered after the mod's own LOAD listener and called after it, so it records the size
        // the mod set; it stays on the static event for the rest of the run.
        ServerWorldEvents.LOAD.register((server, world) ->
                borderWhenLoaded.put(world.method_27983().method_29177().toString(), world.method_8621().size));
        start(run);
        assertEquals(500, borderWhenLoaded.get("timed_harvest:mining"));
    }

    @Test
    void disabledWorldAndWorldWithoutDimensionNameAreLeftOutAlone() throws Exception {
        // A world whose dimension name is null must not stop start from writing the other worlds'
        // files.
        useWorlds(world("broken", null, true), world("off", "timed_harvest:off", false),
                world("on", "timed_harvest:on", true));
        Path run = newRunDirectory();

        start(run);

        assertFalse(Files.exists(dimensionFile(run, "off")));
        assertTrue(Files.exists(dimensionFile(run, "on")));
    }

    @Test
    void borderQueuedByResetWinsOnceOverConfiguredSize() throws Exception {
        ModConfig.ResourceWorldConfig mining = world("mining", "timed_harvest:mining", true);
        useWorlds(mining);
        Path run = newRunDirectory();
        start(run);
        MinecraftServer server = start(run);
        class_3218 world = server.method_3847(key("timed_harvest:mining"));
        // A separate manager on an already started server; onWorldLoad is called on it directly,
        // so only its state decides the border.
        ResourceWorldManager manager = new ResourceWorldManager();
        manager.initialize(server);

        mining.worldBorderSize = 300;
        assertTrue(manager.resetWorld("mining", mining));
        mining.worldBorderSize = 800;

        // The first load takes the 300 queued by resetWorld, even though the config now says 800.
        // The queue is then empty, so the second load uses the configured size.
        manager.onWorldLoad(world);
        assertEquals(300, world.method_8621().size);
        manager.onWorldLoad(world);
        assertEquals(800, world.method_8621().size);
    }

    @Test
    void answersOtherCodeAfterStart() throws Exception {
        ModConfig.ResourceWorldConfig mining = world("mining", "timed_harvest:mining", true);
        useWorlds(mining, world("quarry", "timed_harvest:quarry", true), world("off", "timed_harvest:off", false));
        Path run = newRunDirectory();
        start(run);
        MinecraftServer server = start(run);
        ResourceWorldManager manager = new ResourceWorldManager();
        manager.initialize(server);

        assertTrue(manager.worldExists("mining"));
        assertFalse(manager.worldExists("off"));
        // A resource world is named by its dimension's path, and the main world gives 'overworld'.
        assertEquals("mining", ResourceWorldManager.getDisplayNameForWorld(server.method_3847(key("timed_harvest:mining"))));
        assertEquals("overworld", ResourceWorldManager.getDisplayNameForWorld(server.method_30002()));

        // Removing one world's datapack deletes only its dimension and dimension type files, and
        // leaves the other world and the pack's metadata.
        DatapackGenerator.removeDimensionDatapack(run.resolve("saves/world").toFile(), mining);
        assertFalse(Files.exists(dimensionFile(run, "mining")));
        assertFalse(Files.exists(run.resolve("saves/world/datapacks/timed_harvest/data/timed_harvest/dimension_type/mining_type.json")));
        assertTrue(Files.exists(dimensionFile(run, "quarry")));
        assertTrue(Files.exists(run.resolve("saves/world/datapacks/timed_harvest/pack.mcmeta")));
    }
}
