// Stand-in for Minecraft's ConfirmLinkScreen (the game is not served here): asks before a link
// opens; nothing opens a browser here.
package net.minecraft.client.gui.screens;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final Screen parent;
    private final URI uri;

    private ConfirmLinkScreen(Screen parent, URI uri) {
        super(Component.literal("Open link?"));
        this.parent = parent;
        this.uri = uri;
    }

    public static void confirmLinkNow(Screen parent, URI uri) {
        Minecraft.getInstance().gui.setScreen(new ConfirmLinkScreen(parent, uri));
    }

    public Screen parent() {
        return parent;
    }

    public URI uri() {
        return uri;
    }
}
