/*
 * Names the two wake targets with the strings used as config values.
 */
package dev.dradavio.improvedsleep.config;

import java.util.Locale;

/**
 * Supported wake targets when a valid sleep cycle is auto-skipped.
 */
public enum SleepWakeTarget {
    DAY("day"),
    NIGHT("night");

    private final String serializedName;

    SleepWakeTarget(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    public static SleepWakeTarget fromConfig(String raw) {
        if (raw == null) {
            return DAY;
        }
        // Null maps to DAY but unknown text returns null; trimming and lower-casing make " NIGHT "
        // parse as NIGHT.
        return switch (raw.trim().toLowerCase(Locale.ROOT)) {
            case "day" -> DAY;
            case "night" -> NIGHT;
            default -> null;
        };
    }
}
