/*
 * Runs the mod's main entrypoints against the real config folder and checks the config document's
 * three start paths in order: a missing file is created from the defaults, a file with
 * out-of-range values is loaded sanitized and rewritten, and broken JSON leaves the file untouched
 * while the defaults take effect.
 */
package dev.dradavio.improvedsleep;

import com.google.gson.JsonParser;

import dev.dradavio.improvedsleep.config.ImprovedSleepConfig;
import dev.dradavio.improvedsleep.config.ImprovedSleepConfigAdapter;
import dev.dradavio.improvedsleep.config.ImprovedSleepConfigRoot;
import dev.dradavio.improvedsleep.config.SleepWakeTarget;
import dev.dradavio.minecraft.core.VersionInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("improved_sleep.json");
    private static final ImprovedSleepConfigAdapter ADAPTER = new ImprovedSleepConfigAdapter();

    @Test
    void startCreatesTheConfigThenSanitizesItAndLeavesBrokenJsonAlone() throws IOException {
        // Deleting first makes initialize take the absent-file branch.
        Files.deleteIfExists(FILE);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        assertTrue(VersionInfo.version(ImprovedSleepMod.MOD_ID).matches("\\d+\\.\\d+\\.\\d+"));
        // Comparing parsed trees ignores the pretty-printing whitespace.
        assertEquals(ADAPTER.encode(ADAPTER.defaults()), JsonParser.parseString(Files.readString(FILE)));
        assertEquals(ADAPTER.defaults(), ImprovedSleepConfig.root());

        Files.writeString(FILE, """
                {"server": {"sleep_rules": {"night": {"wake_target": "noon", "threshold": {"percentage": 150}}}}}""");
        ImprovedSleepConfig.CONFIG.initialize(ImprovedSleepMod.LOGGER);
        ImprovedSleepConfigRoot.SleepRule night = ImprovedSleepConfig.server().sleepRules().night();
        // A percentage of 150 is expected to come back as 100, and the unknown wake target "noon"
        // as DAY.
        assertEquals(100, night.threshold().percentage());
        assertEquals(SleepWakeTarget.DAY, night.wakeTarget());
        // The sanitized value is written back over the edited file.
        assertEquals(ADAPTER.encode(ImprovedSleepConfig.root()), JsonParser.parseString(Files.readString(FILE)));

        Files.writeString(FILE, "{ broken");
        ImprovedSleepConfig.CONFIG.initialize(ImprovedSleepMod.LOGGER);
        assertEquals(ADAPTER.defaults(), ImprovedSleepConfig.root());
        // The parse failure is caught before any write, so the file keeps its text.
        assertEquals("{ broken", Files.readString(FILE));
    }
}
