// Stand-in for the game's World (class_1937): holds its registry key and world border.
package net.minecraft;

public class class_1937 {
    private final class_5321<class_1937> key;
    private final class_2784 border = new class_2784();

    public class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_2784 method_8621() {
        return border;
    }
}
