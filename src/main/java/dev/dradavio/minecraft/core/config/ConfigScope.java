package dev.dradavio.minecraft.core.config;

/**
 * Where a config section's values take effect.
 */
public enum ConfigScope {
    SERVER
}
