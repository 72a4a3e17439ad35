package dev.dradavio.minecraft.core.brand;

import org.slf4j.Logger;

/**
 * The one line that every Dradavio mod logs at start, so a log shows which version ran.
 */
public final class DradavioStartupLog {
    private DradavioStartupLog() {
    }

    public static void log(Logger logger, String modId, String modName, String version) {
        logger.info("{} v{} ({}) by Dradavio", modName, version, modId);
    }
}
