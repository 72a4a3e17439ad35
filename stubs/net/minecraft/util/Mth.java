// Stand-in for Minecraft's Mth (the game is not served here): only the members that the project calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
