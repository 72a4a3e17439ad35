package dev.dradavio.minecraft.core.client.ui.config;

/**
 * Translation keys of config entries: &lt;mod id&gt;.config.&lt;scope&gt;.&lt;path&gt;; a label's
 * description, tooltip and values add suffixes to it.
 */
public final class ConfigEntryKeys {
    private ConfigEntryKeys() {
    }

    public static String server(String modId, String... path) {
        return modId + ".config.server." + String.join(".", path);
    }
}
