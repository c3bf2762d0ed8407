// Stand-in for the game's ServerPlayerEntity (class_3222): moves between worlds' player lists and
// prints its moves and messages.
package net.minecraft;

public class class_3222 {
    private final String name;
    private class_3218 world;

    public class_3222(String name) {
        this.name = name;
    }

    public void method_14251(class_3218 target, double x, double y, double z, float yaw, float pitch) {
        if (world != null) world.method_18456().remove(this);
        world = target;
        target.method_18456().add(this);
        System.out.println(name + " moved to " + target.method_27983().method_29177() + " at " + x + " " + y + " " + z);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[to " + name + "] " + message);
    }
}
