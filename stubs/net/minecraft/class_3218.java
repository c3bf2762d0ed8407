// Stand-in for the game's ServerWorld (class_3218): a player list, a spawn, and a save that
// writes the world's folder as the game lays it out.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private static final Set<String> VANILLA = Set.of("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end");
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key);
        this.server = server;
    }

    public void method_14176(class_3536 progress, boolean flush, boolean savingDisabled) {
        class_2960 id = method_27983().method_29177();
        if (savingDisabled || VANILLA.contains(id.toString())) return; // vanilla worlds live elsewhere
        try {
            Files.createDirectories(server.method_27050(class_5218.field_24188).resolve("dimensions")
                    .resolve(id.method_12836()).resolve(id.method_12832()).resolve("region"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<class_3222> method_18456() {
        return players;
    }

    public class_2338 method_43126() {
        return new class_2338(0, 64, 0);
    }
}
