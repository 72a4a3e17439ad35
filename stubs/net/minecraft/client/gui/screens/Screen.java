// Stand-in for Minecraft's Screen (the game is not served here): no rendering; init lays the
// screen out and adds its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        children.clear();
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return List.copyOf(children);
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }
}
