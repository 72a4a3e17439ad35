/*
 * Runs at mod load: writes a startup log line with the mod's version, then loads the config
 * document.
 */
package dev.dradavio.improvedsleep;

import dev.dradavio.improvedsleep.config.ImprovedSleepConfig;
import dev.dradavio.minecraft.core.VersionInfo;
import dev.dradavio.minecraft.core.brand.DradavioStartupLog;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared entrypoint for Improved Sleep.
 */
public final class ImprovedSleepMod implements ModInitializer {
    public static final String MOD_ID = "improved_sleep";
    public static final String MOD_NAME = "Improved Sleep";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        DradavioStartupLog.log(LOGGER, MOD_ID, MOD_NAME, VersionInfo.version(MOD_ID));
        // Guarded by a flag, so the lazy initialize call inside root() later becomes a no-op.
        ImprovedSleepConfig.initialize();
    }
}
