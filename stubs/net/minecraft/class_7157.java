// Stand-in for the game's CommandRegistryAccess (class_7157), only passed on.
package net.minecraft;

public interface class_7157 {
}
