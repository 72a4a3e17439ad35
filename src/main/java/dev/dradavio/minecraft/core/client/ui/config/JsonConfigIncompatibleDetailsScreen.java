/*
 * Client screen that explains a config version mismatch between server and client. It lists both
 * versions, what to do next and a download target, and offers download and Done buttons. It can be
 * built from fixed details or from a live JsonConfigDocument. Only the document form can change
 * afterwards: refreshFromRemoteServerConfig pulls new details while the document still reports the
 * remote config incompatible, then rebuilds the widgets. Links open through the confirm-link
 * screen, and closing in either way returns to the parent.
 */
package dev.dradavio.minecraft.core.client.ui.config;

import dev.dradavio.minecraft.core.client.ui.DradavioConfigScreen;
import dev.dradavio.minecraft.core.client.ui.DradavioConfigText;
import dev.dradavio.minecraft.core.client.ui.DradavioLinkButton;
import dev.dradavio.minecraft.core.client.ui.DradavioSettingsList;
import dev.dradavio.minecraft.core.config.JsonConfigDocument;

import java.net.URI;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class JsonConfigIncompatibleDetailsScreen extends DradavioConfigScreen {
    private final Screen parent;
    private final String modName;
    private final JsonConfigDocument<?> document;
    /**
     * Not final, because syncDetailsFromDocument swaps in refreshed details; it may also be null,
     * which downloadUrl tolerates.
     */
    private JsonConfigDocument.IncompatibleVersionDetails details;

    public JsonConfigIncompatibleDetailsScreen(
            Screen parent,
            String modName,
            JsonConfigDocument.IncompatibleVersionDetails details
    ) {
        // Without a document, resolveLiveDetails always keeps these details, so refreshes never
        // change the screen.
        this(parent, modName, details, null);
    }

    public JsonConfigIncompatibleDetailsScreen(
            Screen parent,
            JsonConfigDocument<?> document
    ) {
        // requireNonNull makes a null document fail here before modName is read.
        this(parent, Objects.requireNonNull(document).modName(), document.incompatibleVersionDetails(), document);
    }

    private JsonConfigIncompatibleDetailsScreen(
            Screen parent,
            String modName,
            JsonConfigDocument.IncompatibleVersionDetails details,
            JsonConfigDocument<?> document
    ) {
        super(DradavioConfigText.incompatibleDetailsTitle());
        this.parent = parent;
        this.modName = modName;
        this.details = details;
        this.document = document;
    }

    public JsonConfigDocument<?> document() {
        return document;
    }

    /**
     * Widgets are rebuilt only when the details really changed, and the settings list keeps its
     * scroll position.
     */
    public void refreshFromRemoteServerConfig() {
        if (syncDetailsFromDocument()) {
            rebuildWidgetsKeepingSettingsScroll();
        }
    }

    boolean syncDetailsFromDocument() {
        JsonConfigDocument.IncompatibleVersionDetails next = resolveLiveDetails(document, details);
        // Objects.equals treats two nulls as equal, so null to null reports no change.
        if (Objects.equals(details, next)) {
            return false;
        }
        details = next;
        return true;
    }

    static JsonConfigDocument.IncompatibleVersionDetails resolveLiveDetails(
            JsonConfigDocument<?> document,
            JsonConfigDocument.IncompatibleVersionDetails currentDetails
    ) {
        // When there is no document, or it no longer reports incompatibility, the last details are
        // kept rather than cleared, so the screen still shows the last known mismatch.
        if (document != null && document.remoteServerConfigIncompatible()) {
            return document.incompatibleVersionDetails();
        }
        return currentDetails;
    }

    @Override
    protected void init() {
        int left = contentLeft();
        int width = contentWidth();

        addText(left, 8, title.copy().withStyle(ChatFormatting.WHITE), width, false, 1);
        MultiLineTextWidget introWidget = addText(
                left,
                24,
                DradavioConfigText.incompatibleDetailsIntro(modName).copy().withStyle(ChatFormatting.GRAY),
                width,
                false,
                3
        );
        // The list starts 10 pixels below the intro's real bottom, because the intro can wrap to
        // as many as three lines.
        int introBottom = introWidget.getY() + introWidget.getHeight() + 10;

        // Two footer slots: index 0 for the download button and index 1 for Done.
        FooterLayout footer = footerLayout(2);
        DradavioSettingsList settingsList = addSettingsListAboveFooter(footer, introBottom);

        addSectionHeader(settingsList, DradavioConfigText.incompatibleDetailsServerVersionHeading());
        settingsList.addCompactText(
                DradavioConfigText.incompatibleDetailsServerVersionValue(details),
                3,
                0
        );
        settingsList.addSpacer(8);

        addSectionHeader(settingsList, DradavioConfigText.incompatibleDetailsClientVersionHeading());
        settingsList.addCompactText(
                DradavioConfigText.incompatibleDetailsClientVersionValue(details),
                3,
                0
        );
        settingsList.addSpacer(8);

        addSectionHeader(settingsList, DradavioConfigText.incompatibleDetailsWhatToDoHeading());
        settingsList.addCompactText(
                DradavioConfigText.incompatibleDetailsWhatToDoBody(modName).copy().withStyle(ChatFormatting.GRAY),
                4,
                0
        );
        settingsList.addSpacer(8);

        addSectionHeader(settingsList, DradavioConfigText.incompatibleDetailsDownloadHeading());
        // With a URL, the download value becomes a clickable link whose tooltip shows the URL;
        // without one, it is plain text.
        if (hasDownloadUrl()) {
            DradavioLinkButton downloadLink = new DradavioLinkButton(
                    font,
                    0,
                    0,
                    DradavioConfigText.incompatibleDetailsDownloadValue(details),
                    ignored -> openDownloadLink()
            ).setMaximumWidth(contentWidth());
            applyTooltip(downloadLink, Tooltip.create(
                    DradavioConfigText.incompatibleDetailsDownloadTooltip(downloadUrl())
            ));
            settingsList.addControl(downloadLink, 0);
        } else {
            settingsList.addCompactText(
                    DradavioConfigText.incompatibleDetailsDownloadValue(details),
                    4,
                    0
            );
        }
        settingsList.addSpacer(4);

        Button downloadButton = footer.button(DradavioConfigText.incompatibleDetailsOpenDownload(), ignored -> openDownloadLink(), 0)
                .build();
        // The button is always added but stays inactive when there is no URL; openDownloadLink
        // checks again before opening anything.
        downloadButton.active = hasDownloadUrl();
        applyTooltip(downloadButton, Tooltip.create(
                DradavioConfigText.incompatibleDetailsDownloadTooltip(downloadUrl())
        ));
        addRenderableWidget(downloadButton);

        addRenderableWidget(footer.button(DradavioConfigText.done(), ignored -> closeToParent(), 1).build());
    }

    @Override
    public void onClose() {
        closeToParent();
    }

    @Override
    protected Tooltip tooltip(Component featureTooltip, boolean editable) {
        // Every settings entry here gets an empty tooltip in place of the feature tooltip.
        return Tooltip.create(Component.empty());
    }

    private boolean hasDownloadUrl() {
        // A null or blank URL counts as missing; null details yield the empty string, which is
        // blank.
        return downloadUrl() != null && !downloadUrl().isBlank();
    }

    private String downloadUrl() {
        return details == null ? "" : details.downloadUrl();
    }

    private void openDownloadLink() {
        // Returns quietly when there is no URL or no client instance.
        if (!hasDownloadUrl() || minecraft == null) {
            return;
        }

        // ConfirmLinkScreen asks the user to confirm before the link is opened.
        ConfirmLinkScreen.confirmLinkNow(this, URI.create(downloadUrl()));
    }

    /**
     * Done and onClose both return to the parent screen rather than closing every screen.
     */
    private void closeToParent() {
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }
}
