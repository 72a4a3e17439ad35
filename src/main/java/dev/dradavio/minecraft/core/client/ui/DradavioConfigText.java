/*
 * Supplies fixed English Components for the shared config screens. Most methods return a literal;
 * a few add a style or splice in a mod name, a range, a default value, or a field of
 * IncompatibleVersionDetails. Each call builds a new Component, and the tooltip helpers copy their
 * input before appending, so the Component passed in is left as it was.
 */
package dev.dradavio.minecraft.core.client.ui;

import dev.dradavio.minecraft.core.config.JsonConfigDocument;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * The texts that the shared config screens show, the same for every mod.
 */
public final class DradavioConfigText {
    private DradavioConfigText() {
    }

    public static Component save() {
        return Component.literal("Save");
    }

    public static Component cancel() {
        return Component.literal("Cancel");
    }

    public static Component done() {
        return Component.literal("Done");
    }

    /**
     * A single arrow symbol fits the 20-wide reset button that JsonConfigLayout builds;
     * resetTooltip spells out what it means.
     */
    public static Component reset() {
        return Component.literal("↺");
    }

    public static Component resetTooltip() {
        return Component.literal("Reset to default");
    }

    public static Component enabled() {
        return Component.literal("Enabled");
    }

    public static Component enabledTooltip(String modName) {
        return Component.literal("Turns " + modName + " on or off; while off, its other settings are locked.");
    }

    /**
     * Grey, and meant to be appended on its own line under a feature tooltip by
     * DradavioConfigScreen.tooltip when a control is not editable.
     */
    public static Component locked() {
        return Component.literal("Locked: not editable here right now.").withStyle(ChatFormatting.GRAY);
    }

    /**
     * The leading space lets it follow a label directly; for example, Enabled becomes Enabled * in
     * yellow after the label.
     */
    public static Component unsavedMarker() {
        return Component.literal(" *").withStyle(ChatFormatting.YELLOW);
    }

    /**
     * Copies the tooltip and appends a new line. For example, Delay with 0 and 100 gives Delay,
     * then Allowed: 0 to 100 on the next line.
     */
    public static Component tooltipWithAllowedRange(Component tooltip, int minimum, int maximum) {
        return tooltip.copy().append("\nAllowed: " + minimum + " to " + maximum);
    }

    /**
     * JsonConfigLayout's Setting.build uses this when a setting has a defaultDisplayValue, so the
     * default appears under the feature text.
     */
    public static Component tooltipWithDefaultValue(Component tooltip, Component defaultValue) {
        return tooltip.copy().append("\nDefault: ").append(defaultValue);
    }

    public static Component incompatibleDetailsTitle() {
        return Component.literal("Incompatible server config");
    }

    public static Component incompatibleDetailsIntro(String modName) {
        return Component.literal("This server runs another version of " + modName + ", so its settings can't be shown here.");
    }

    public static Component incompatibleDetailsServerVersionHeading() {
        return Component.literal("Server version");
    }

    public static Component incompatibleDetailsServerVersionValue(JsonConfigDocument.IncompatibleVersionDetails details) {
        return Component.literal(details.serverVersion());
    }

    public static Component incompatibleDetailsClientVersionHeading() {
        return Component.literal("Your version");
    }

    public static Component incompatibleDetailsClientVersionValue(JsonConfigDocument.IncompatibleVersionDetails details) {
        return Component.literal(details.clientVersion());
    }

    public static Component incompatibleDetailsWhatToDoHeading() {
        return Component.literal("What to do");
    }

    public static Component incompatibleDetailsWhatToDoBody(String modName) {
        return Component.literal("Install the server's version of " + modName + " to see its settings.");
    }

    public static Component incompatibleDetailsDownloadHeading() {
        return Component.literal("Download");
    }

    /**
     * Without a link the value says so, as plain text.
     */
    public static Component incompatibleDetailsDownloadValue(JsonConfigDocument.IncompatibleVersionDetails details) {
        // Null details, a null link and a blank link all give the same fallback sentence;
        // otherwise the link itself is shown.
        String url = details == null ? null : details.downloadUrl();
        return Component.literal(url == null || url.isBlank() ? "The server gave no download link." : url);
    }

    public static Component incompatibleDetailsDownloadTooltip(String url) {
        // For example, null or " " gives No download link, and any other value gives Opens
        // followed by that value.
        return Component.literal(url == null || url.isBlank() ? "No download link" : "Opens " + url);
    }

    public static Component incompatibleDetailsOpenDownload() {
        return Component.literal("Open download page");
    }
}
