// Stand-in for Minecraft's Checkbox (the game is not served here): onPress is what a click on an
// active, visible checkbox does.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private final OnValueChange onValueChange;
    private boolean selected;

    protected Checkbox(int x, int y, int width, int height, Component message, boolean selected, OnValueChange onValueChange) {
        super(x, y, width, height, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public boolean selected() {
        return selected;
    }

    public void onPress() {
        if (active && visible) {
            selected = !selected;
            onValueChange.onValueChange(this, selected);
        }
    }

    @FunctionalInterface
    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean value);
    }
}
