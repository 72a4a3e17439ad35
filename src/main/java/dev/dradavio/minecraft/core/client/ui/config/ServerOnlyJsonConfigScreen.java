package dev.dradavio.minecraft.core.client.ui.config;

import dev.dradavio.minecraft.core.client.ui.DradavioConfigScreen;
import dev.dradavio.minecraft.core.client.ui.DradavioConfigText;
import dev.dradavio.minecraft.core.client.ui.DradavioLinkButton;
import dev.dradavio.minecraft.core.client.ui.DradavioSettingsList;
import dev.dradavio.minecraft.core.config.ConfigScope;
import dev.dradavio.minecraft.core.config.EnabledConfigSection;
import dev.dradavio.minecraft.core.config.JsonConfigDocument;
import dev.dradavio.minecraft.core.config.ServerOnlyJsonConfigRoot;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Edits a server-only config in a draft: a header, the master enabled toggle, the mod's sections,
 * and Save and Cancel. Save sanitizes the draft and writes it through the document, which makes it
 * current at once. While joined to a remote server of the same version the screen shows that
 * server's config, locked.
 */
public abstract class ServerOnlyJsonConfigScreen<R extends ServerOnlyJsonConfigRoot<R, S>, S extends EnabledConfigSection<S>>
        extends DradavioConfigScreen {
    private final JsonConfigDocument<R> document;
    private final Screen parent;
    private final List<BooleanSupplier> draftRefreshes = new ArrayList<>();
    private R draft;

    protected ServerOnlyJsonConfigScreen(JsonConfigDocument<R> document, Screen parent, Component title) {
        super(title);
        this.document = document;
        this.parent = parent;
        this.draft = savedServerValue();
    }

    /**
     * A remote server of another version has no config to show, so its details open instead.
     */
    protected static Screen entryScreen(JsonConfigDocument<?> document, Screen parent, Function<Screen, ? extends Screen> factory) {
        if (document.remoteServerConfigIncompatible()) {
            return new JsonConfigIncompatibleDetailsScreen(parent, document);
        }
        return factory.apply(parent);
    }

    protected abstract Component screenDescription();

    protected abstract Component headerTitleMain();

    protected Component headerTitleSuffix() {
        return Component.empty();
    }

    protected boolean headerTitleClickable() {
        return false;
    }

    protected String headerTitleUrl() {
        return "";
    }

    protected int headerTitleLinkColor() {
        return 0xFF55FFFF;
    }

    protected int headerTitleLinkHoverColor() {
        return 0xFFFFFFFF;
    }

    protected boolean hasManagedServerSettingsSections() {
        return false;
    }

    protected void buildManagedServerConfigLayout(JsonConfigLayout.ServerSectionsBuilder<R> builder) {
    }

    public JsonConfigDocument<R> document() {
        return document;
    }

    protected R serverDraft() {
        return draft;
    }

    protected void updateServer(UnaryOperator<R> update) {
        draft = update.apply(draft);
    }

    /**
     * The remote server's config while joined to a compatible one, else the local file's.
     */
    protected R savedServerValue() {
        R remote = document.remoteServerValue();
        return remote != null ? remote : document.currentLocalValue();
    }

    protected R defaultValue() {
        return document.defaultValue();
    }

    /**
     * A remote server's config is shown but can't be changed from a client.
     */
    protected boolean scopeEditable(ConfigScope scope) {
        return switch (scope) {
            case SERVER -> document.remoteServerValue() == null;
        };
    }

    protected Component configEntryText(String key) {
        return Component.translatable(key);
    }

    protected Component configEntryText(String key, String suffix, Object... args) {
        return Component.translatable(key + suffix, args);
    }

    protected Component withUnsavedMarker(Component text, boolean unsaved) {
        return unsaved ? text.copy().append(DradavioConfigText.unsavedMarker()) : text;
    }

    /**
     * Each row refreshes its label, unsaved marker and reset control; the screen is laid out again
     * when asked to, or when the change shows or hides a row.
     */
    protected void onDraftChanged(boolean rebuild) {
        boolean layoutChanged = rebuild;
        for (BooleanSupplier refresh : draftRefreshes) {
            layoutChanged |= refresh.getAsBoolean();
        }
        if (layoutChanged) {
            rebuildWidgetsKeepingSettingsScroll();
        }
    }

    /**
     * The refresh answers whether the screen must be laid out again.
     */
    void addDraftRefresh(BooleanSupplier refresh) {
        draftRefreshes.add(refresh);
    }

    Tooltip settingTooltip(Component featureTooltip, boolean editable) {
        return tooltip(featureTooltip, editable);
    }

    @Override
    protected void init() {
        draftRefreshes.clear();
        int left = contentLeft();
        int width = contentWidth();
        Component title = headerTitleMain().copy().append(headerTitleSuffix());
        String url = headerTitleUrl();
        if (headerTitleClickable() && url != null && !url.isBlank()) {
            addRenderableWidget(new DradavioLinkButton(font, left, 8, title, ignored -> ConfirmLinkScreen.confirmLinkNow(this, URI.create(url)))
                    .setColors(headerTitleLinkColor(), headerTitleLinkHoverColor())
                    .setMaximumWidth(width));
        } else {
            addText(left, 8, title, width, false, 1);
        }
        MultiLineTextWidget description = addText(left, 22, screenDescription().copy().withStyle(ChatFormatting.GRAY), width, false, 3);

        // Two footer slots: slot 0 is save and slot 1 is cancel.
        FooterLayout footer = footerLayout(2);
        DradavioSettingsList list = addSettingsListAboveFooter(footer, description.getY() + description.getHeight() + 8);
        enabledSetting().build(this, list);
        if (hasManagedServerSettingsSections()) {
            JsonConfigLayout.ServerSectionsBuilder<R> builder = new JsonConfigLayout.ServerSectionsBuilder<>();
            buildManagedServerConfigLayout(builder);
            for (JsonConfigLayout.Section section : builder.sections()) {
                list.addSpacer(8);
                addSectionHeader(list, section.title());
                section.entries().forEach(entry -> entry.build(this, list));
            }
        }
        Button save = addRenderableWidget(footer.button(DradavioConfigText.save(), ignored -> save(), 0).build());
        save.active = scopeEditable(ConfigScope.SERVER);
        addRenderableWidget(footer.button(DradavioConfigText.cancel(), ignored -> onClose(), 1).build());
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    private void save() {
        draft = document.save(draft);
        onClose();
    }

    private JsonConfigLayout.BooleanSetting enabledSetting() {
        return new JsonConfigLayout.BooleanSetting()
                .label(DradavioConfigText.enabled())
                .tooltip(DradavioConfigText.enabledTooltip(document.modName()))
                .editable(screen -> scopeEditable(ConfigScope.SERVER))
                .current(screen -> draft.server().enabled())
                .defaultValue(screen -> defaultValue().server().enabled())
                .savedValue(screen -> savedServerValue().server().enabled())
                .setter((screen, value) -> updateServer(root -> root.withServer(root.server().withEnabled(value))))
                .rebuildOnChange(true);
    }
}
