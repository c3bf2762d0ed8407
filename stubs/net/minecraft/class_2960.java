// Stand-in for the game's Identifier (class_2960): "namespace:path", no namespace means "minecraft".
package net.minecraft;

public class class_2960 {
    private final String namespace, path;

    public class_2960(String id) {
        // No character check is made here, unlike the game's Identifier, which throws on invalid
        // ids.
        int colon = id.indexOf(':');
        namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        path = id.substring(colon + 1);
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
