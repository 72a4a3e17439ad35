package dev.dradavio.minecraft.core.client.ui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A button that shows and steps a setting's value; locked while the setting is not editable.
 */
public class DradavioValueButton extends Button {
    public DradavioValueButton(int x, int y, int width, int height, Component message, OnPress onPress, boolean editable) {
        super(x, y, width, height, message, onPress);
        this.active = editable;
    }
}
