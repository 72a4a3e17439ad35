package dev.dradavio.minecraft.core.client.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Text that works as a link: as wide as its text, one line high, drawn in its own colours.
 */
public final class DradavioLinkButton extends Button {
    private int color = 0xFF55FFFF;
    private int hoverColor = 0xFFFFFFFF;

    public DradavioLinkButton(Font font, int x, int y, Component message, OnPress onPress) {
        super(x, y, font.width(message.getString()), font.lineHeight, message, onPress);
    }

    public DradavioLinkButton setMaximumWidth(int maximumWidth) {
        setWidth(Math.min(getWidth(), maximumWidth));
        return this;
    }

    public DradavioLinkButton setColors(int color, int hoverColor) {
        this.color = color;
        this.hoverColor = hoverColor;
        return this;
    }
}
