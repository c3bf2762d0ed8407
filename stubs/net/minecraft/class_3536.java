// Stand-in for the game's ProgressListener (class_3536), only passed as null.
package net.minecraft;

public interface class_3536 {
}
