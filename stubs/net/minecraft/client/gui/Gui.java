// Stand-in for Minecraft's Gui (the game is not served here): holds the open screen and lays it out
// in a 400 by 240 window when it opens.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, 400, 240);
        }
    }

    public Screen screen() {
        return screen;
    }
}
