// Stand-in for Minecraft's ChatFormatting (the game is not served here): the styles the project uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY,
    WHITE,
    YELLOW
}
