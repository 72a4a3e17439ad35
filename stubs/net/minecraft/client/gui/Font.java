// Stand-in for Minecraft's Font (the game is not served here): no glyphs, every character 6 wide.
package net.minecraft.client.gui;

public final class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
