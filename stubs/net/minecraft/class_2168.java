// Stand-in for the game's ServerCommandSource (class_2168): a permission level, and feedback and
// errors printed to the console.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final int level;

    public class_2168(MinecraftServer server, int level) {
        this.server = server;
        this.level = level;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println(feedback.get());
    }

    public void method_9213(class_2561 message) {
        System.out.println("[error] " + message);
    }

    public MinecraftServer method_9211() {
        return server;
    }
}
