package dev.dradavio.minecraft.core;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads mod versions from the loader's metadata, that is from each mod's fabric.mod.json.
 */
public final class VersionInfo {
    private VersionInfo() {
    }

    public static String version(String modId) {
        return FabricLoader.getInstance().getModContainer(modId)
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }
}
