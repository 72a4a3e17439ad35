package dev.dradavio.minecraft.core.client.ui;

import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * A checkbox that may show a sprite before its box, such as the icon of the effect it turns on.
 */
public final class DradavioCheckbox extends Checkbox {
    private Identifier leadingSprite;

    public DradavioCheckbox(int width, Component message, boolean selected, OnValueChange onValueChange) {
        super(0, 0, width, 20, message, selected, onValueChange);
    }

    public Identifier leadingSprite() {
        return leadingSprite;
    }

    public void setLeadingSprite(Identifier leadingSprite) {
        this.leadingSprite = leadingSprite;
    }
}
