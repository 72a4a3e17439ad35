package dev.dradavio.minecraft.core.client.ui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Base of the shared config screens: a centred content column, texts, a scrolling settings list
 * and a row of footer buttons.
 */
public abstract class DradavioConfigScreen extends Screen {
    private static final int MARGIN = 8;
    private static final int MAX_CONTENT_WIDTH = 360;

    private DradavioSettingsList settingsList;

    protected DradavioConfigScreen(Component title) {
        super(title);
    }

    protected int contentWidth() {
        return Math.min(width - 2 * MARGIN, MAX_CONTENT_WIDTH);
    }

    protected int contentLeft() {
        return (width - contentWidth()) / 2;
    }

    protected MultiLineTextWidget addText(int x, int y, Component text, int width, boolean centered, int maxRows) {
        int left = centered ? x + Math.max(0, (width - font.width(text.getString())) / 2) : x;
        return addRenderableWidget(new MultiLineTextWidget(left, y, text, font).setMaxWidth(width).setMaxRows(maxRows));
    }

    protected FooterLayout footerLayout(int slots) {
        return new FooterLayout(contentLeft(), height - MARGIN - 20, contentWidth(), slots);
    }

    protected DradavioSettingsList addSettingsListAboveFooter(FooterLayout footer, int top) {
        settingsList = addRenderableWidget(new DradavioSettingsList(font, contentLeft(), top, contentWidth(), footer.top() - MARGIN - top));
        return settingsList;
    }

    protected void addSectionHeader(DradavioSettingsList list, Component title) {
        list.addCompactText(title.copy().withStyle(ChatFormatting.YELLOW), 1, 0);
    }

    protected void applyTooltip(AbstractWidget widget, Tooltip tooltip) {
        widget.setTooltip(tooltip);
    }

    /**
     * A locked control keeps its feature tooltip and says why it can't be changed.
     */
    protected Tooltip tooltip(Component featureTooltip, boolean editable) {
        return Tooltip.create(editable ? featureTooltip : featureTooltip.copy().append("\n").append(DradavioConfigText.locked()));
    }

    /**
     * Lays the screen out again after a change that adds or removes rows, without jumping the list
     * back to its top.
     */
    protected void rebuildWidgetsKeepingSettingsScroll() {
        double scroll = settingsList != null ? settingsList.scrollAmount() : 0;
        rebuildWidgets();
        if (settingsList != null) {
            settingsList.setScrollAmount(scroll);
        }
    }

    /**
     * Footer buttons share the content width in equal slots.
     */
    public record FooterLayout(int left, int top, int width, int slots) {
        public Button.Builder button(Component message, Button.OnPress onPress, int slot) {
            int slotWidth = (width - (slots - 1) * MARGIN) / slots;
            return Button.builder(message, onPress).bounds(left + slot * (slotWidth + MARGIN), top, slotWidth, 20);
        }
    }
}
