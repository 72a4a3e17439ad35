/*
 * Names the two threshold strategies with the strings written to and read from the config JSON.
 */
package dev.dradavio.improvedsleep.config;

import java.util.Locale;

/**
 * Supported threshold strategies for sleep eligibility.
 */
public enum SleepThresholdMode {
    PERCENTAGE("percentage"),
    FIXED_COUNT("fixed_count");

    private final String serializedName;

    SleepThresholdMode(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    /**
     * Flips to the other mode, so calling it twice returns the original.
     */
    public SleepThresholdMode next() {
        return this == PERCENTAGE ? FIXED_COUNT : PERCENTAGE;
    }

    public static SleepThresholdMode fromConfig(String raw) {
        if (raw == null) {
            return PERCENTAGE;
        }
        // Null input maps to PERCENTAGE but unrecognized text returns null; trimming and
        // lower-casing make " Fixed-Count " parse as FIXED_COUNT.
        return switch (raw.trim().toLowerCase(Locale.ROOT)) {
            case "percentage" -> PERCENTAGE;
            case "fixed_count", "fixed-count", "fixedcount" -> FIXED_COUNT;
            default -> null;
        };
    }
}
