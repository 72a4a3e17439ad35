// Stand-in for Minecraft's AbstractWidget (the game is not served here): no rendering, a widget
// holds its message, position, size, active and visible state and tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean active = true;
    public boolean visible = true;
    private int x;
    private int y;
    private int width;
    private final int height;
    private Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }
}
