// Stand-in for Minecraft's MultiLineTextWidget (the game is not served here): wrapped text whose
// height follows the rows that it takes.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxRows = Integer.MAX_VALUE;

    public MultiLineTextWidget(int x, int y, Component message, Font font) {
        super(x, y, font.width(message.getString()), font.lineHeight, message);
        this.font = font;
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        setWidth(Math.min(getWidth(), maxWidth));
        return this;
    }

    public MultiLineTextWidget setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        return this;
    }

    @Override
    public int getHeight() {
        int rows = Math.max(1, (font.width(getMessage().getString()) + maxWidth - 1) / Math.max(1, maxWidth));
        return Math.min(rows, maxRows) * font.lineHeight;
    }
}
