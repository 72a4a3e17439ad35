// Stand-in for Minecraft's AbstractSliderButton (the game is not served here): value runs from 0
// to 1; setValue is what dragging the handle of an active, visible slider does.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    public void setValue(double value) {
        double old = this.value;
        if (active && visible) {
            this.value = Math.clamp(value, 0.0, 1.0);
            if (old != this.value) {
                applyValue();
            }
            updateMessage();
        }
    }
}
