// Stand-in for Minecraft's client (the game is not served here): its screen slot, its font, and
// whether it hosts its own server, which whoever plays the client sets.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public boolean singleplayerServer;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer;
    }
}
