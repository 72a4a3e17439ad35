package dev.dradavio.minecraft.core.config;

/**
 * A config section with a master switch, which the config screen shows as its first toggle.
 */
public interface EnabledConfigSection<S extends EnabledConfigSection<S>> {
    boolean enabled();

    S withEnabled(boolean enabled);
}
