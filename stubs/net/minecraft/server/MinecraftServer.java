// Stand-in for the game's dedicated server: loads the overworld and the datapack dimensions,
// fires Fabric API's server events, and answers the mod's calls. Not the game's code.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final Path worldDirectory;

    /** A server whose world is saved in worldDirectory. */
    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
    }

    /** Loads the overworld and each datapack dimension as the game does at start, then fires SERVER_STARTED. */
    public void start() throws IOException {
        load(new class_2960("minecraft:overworld"));
        Path datapacks = worldDirectory.resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> files = Files.find(datapacks, 5, (file, attributes) -> {
                Path relative = datapacks.relativize(file);
                // Only loose folders at exactly this depth count; the game also reads zipped packs
                // and nested dimension paths, and only enabled packs.
                return relative.getNameCount() == 5 && relative.getName(1).toString().equals("data")
                        && relative.getName(3).toString().equals("dimension") && file.toString().endsWith(".json");
            })) {
                files.sorted().forEach(file -> load(new class_2960(file.getParent().getParent().getFileName()
                        + ":" + file.getFileName().toString().replaceFirst("\\.json$", ""))));
            }
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    private void load(class_2960 id) {
        class_3218 world = new class_3218(this, class_5321.method_29179(class_7924.field_41223, id));
        worlds.put(world.method_27983(), world);
        System.out.println("Loaded world " + id);
        ServerWorldEvents.LOAD.invoker().onWorldLoad(this, world);
    }

    public void tick() {
        // Only END_SERVER_TICK fires here; the game also fires START_SERVER_TICK and the world
        // tick events.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        // Fires no stopping or stopped events and unloads no worlds, unlike the game's shutdown.
        worlds.values().forEach(world -> world.method_14176(null, true, false));
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public Path method_27050(class_5218 path) {
        return worldDirectory.resolve(path.relativePath).normalize();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_30002() {
        return method_3847(class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft:overworld")));
    }
}
