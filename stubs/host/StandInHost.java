// Stand-in host, not the loader's or the game's code: does Fabric Loader's part (creates the
// "main" entrypoint named in fabric.mod.json and calls onInitialize) and a dedicated server's
// part (loads the worlds, fires the server's events, ticks 20 times a second, takes console lines).
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Path;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class StandInHost {

    public static void main(String[] args) throws Exception {
        loadMod();
        CommandDispatcher<class_2168> dispatcher = registerCommands();
        MinecraftServer server = new MinecraftServer(Path.of("saves", "world").toAbsolutePath());
        class_2168 console = new class_2168(server, 4);
        server.start();
        Thread ticker = new Thread(() -> {
            while (true) {
                synchronized (server) {
                    server.tick();
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            synchronized (server) {
                runLine(server, dispatcher, console, line.trim());
            }
        }
        synchronized (server) {
            server.stop();
        }
        System.out.println("Stopped");
    }

    /** Creates each "main" entrypoint named in fabric.mod.json and calls its onInitialize. */
    public static void loadMod() throws Exception {
        try (Reader reader = new InputStreamReader(StandInHost.class.getResourceAsStream("/fabric.mod.json"))) {
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
            }
        }
    }

    /** Fires the command registration, as the server does before it starts. */
    public static CommandDispatcher<class_2168> registerCommands() {
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        // Registry access and environment are null here; Fabric supplies both.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        return dispatcher;
    }

    private static void runLine(MinecraftServer server, CommandDispatcher<class_2168> dispatcher, class_2168 console, String line) {
        String[] words = line.split("\\s+");
        // join <player> <world> is not a game console command; it makes a new player at the
        // world's method_43126 position, offset half a block on x and z.
        if (words[0].equals("join") && words.length == 3) {
            class_3218 world = server.method_3847(class_5321.method_29179(class_7924.field_41223, new class_2960(words[2])));
            if (world == null) {
                System.out.println("No loaded world " + words[2]);
            } else {
                new class_3222(words[1]).method_14251(world, world.method_43126().method_10263() + 0.5,
                        world.method_43126().method_10264(), world.method_43126().method_10260() + 0.5, 0, 0);
            }
        } else if (!line.isEmpty()) {
            try {
                dispatcher.execute(line, console);
            } catch (CommandSyntaxException e) {
                console.method_9213(class_2561.method_43470(e.getMessage()));
            }
        }
    }
}
