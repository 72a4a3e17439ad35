/*
 * Stacks rows of widgets top to bottom at absolute positions inside its own bounds. addRow places
 * each widget as it arrives and grows contentHeight, which also bounds the scroll range.
 * addControl, addCompactText and addSpacer all build on that. children() flattens the rows for
 * callers that walk the widgets.
 */
package dev.dradavio.minecraft.core.client.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.network.chat.Component;

/**
 * A scrolling list of rows, each laid out left to right and indented by its hierarchy level.
 */
public final class DradavioSettingsList extends AbstractWidget {
    public static final int INDENT = 12;
    private static final int GAP = 4;

    private final Font font;
    /**
     * Each row is an unmodifiable copy of the widgets passed in, kept in insertion order.
     */
    private final List<List<AbstractWidget>> rows = new ArrayList<>();
    /**
     * Running height of all rows and spacers added so far; the next row starts at this offset
     * below the list's top.
     */
    private int contentHeight;
    private double scrollAmount;

    public DradavioSettingsList(Font font, int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
        this.font = font;
    }

    /**
     * Widgets sit side by side with GAP between them, and the row's height is its tallest widget.
     * For example, with the list at x=10 and indent 1, the first widget goes to x=22; if it is 100
     * wide and 20 high, the next one goes to x=126 and contentHeight grows by 24.
     */
    public void addRow(List<? extends AbstractWidget> widgets, int indent) {
        int x = getX() + indent * INDENT;
        int height = 0;
        for (AbstractWidget widget : widgets) {
            widget.setX(x);
            widget.setY(getY() + contentHeight);
            x += widget.getWidth() + GAP;
            height = Math.max(height, widget.getHeight());
        }
        rows.add(List.copyOf(widgets));
        contentHeight += height + GAP;
    }

    public void addControl(AbstractWidget widget, int indent) {
        addRow(List.of(widget), indent);
    }

    public void addCompactText(Component text, int maxRows, int indent) {
        addControl(new MultiLineTextWidget(0, 0, text, font).setMaxWidth(getWidth() - indent * INDENT).setMaxRows(maxRows), indent);
    }

    /**
     * Adds height only, with no row and no extra GAP.
     */
    public void addSpacer(int height) {
        contentHeight += height;
    }

    public List<AbstractWidget> children() {
        return rows.stream().flatMap(List::stream).toList();
    }

    public double scrollAmount() {
        return scrollAmount;
    }

    /**
     * Clamps to between 0 and the content overflow. For example, with 300 of content in a 200-high
     * list, a request of 150 becomes 100. When the content fits, the amount is always 0.
     */
    public void setScrollAmount(double scrollAmount) {
        this.scrollAmount = Math.clamp(scrollAmount, 0, Math.max(0, contentHeight - getHeight()));
    }
}
