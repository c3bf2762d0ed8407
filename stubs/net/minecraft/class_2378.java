// Stand-in for the game's Registry (class_2378), only named in generics.
package net.minecraft;

public interface class_2378<T> {
}
