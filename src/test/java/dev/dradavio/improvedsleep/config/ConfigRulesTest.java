/*
 * Checks how configs are read and what they decide. It covers JsonConfigUtil's readers falling
 * back on bad input, and the adapter's decode and sanitize repairing and clamping a whole
 * document. It also covers the sleeper count each threshold mode gives, and where VanillaSleepMath
 * puts day and night. read runs decode and then sanitize on JSON written with single quotes.
 */
package dev.dradavio.improvedsleep.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.dradavio.improvedsleep.sleep.SleepRewardDefinition;
import dev.dradavio.improvedsleep.sleep.SleepRewards;
import dev.dradavio.minecraft.core.config.JsonConfigUtil;
import dev.dradavio.minecraft.core.vanilla.VanillaSleepMath;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigRulesTest {
    private static final ImprovedSleepConfigAdapter ADAPTER = new ImprovedSleepConfigAdapter();

    static ImprovedSleepConfigRoot read(String json) {
        // Single quotes become double quotes, so test JSON can sit in Java strings and text blocks
        // without escapes.
        return ADAPTER.sanitize(ADAPTER.decode(JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject()));
    }

    @Test
    void readersFallBackOnMissingKeysNullObjectsAndWrongTypes() {
        JsonObject json = JsonParser.parseString("{\"flag\": \"yes\", \"count\": \"7\", \"section\": 3, \"mode\": 5, \"on\": false}").getAsJsonObject();
        // "yes" is a string, not a boolean, so the default true comes back. Only the real false at
        // "on" is read.
        assertTrue(JsonConfigUtil.bool(json, "flag", true));
        assertFalse(JsonConfigUtil.bool(json, "on", true));
        // A null object gives the default.
        assertTrue(JsonConfigUtil.bool(null, "on", true));
        // A number written as a string is not accepted either, so "7" falls back to 4.
        assertEquals(4, JsonConfigUtil.integer(json, "count", 4));
        assertEquals(4, JsonConfigUtil.integer(json, "missing", 4));
        // A key holding a number where an object is expected gives null, not an empty object.
        assertNull(JsonConfigUtil.object(json, "section"));
        // A number where an enum is expected falls back to the default.
        assertEquals(SleepThresholdMode.FIXED_COUNT,
                JsonConfigUtil.enumValue(json, "mode", SleepThresholdMode.FIXED_COUNT, SleepThresholdMode::fromConfig));
        JsonObject text = JsonParser.parseString("{\"known\": \" Fixed-Count \", \"unknown\": \"most\"}").getAsJsonObject();
        // Text is matched loosely: " Fixed-Count ", with spaces, capitals and a hyphen, still
        // reads as FIXED_COUNT.
        assertEquals(SleepThresholdMode.FIXED_COUNT,
                JsonConfigUtil.enumValue(text, "known", SleepThresholdMode.PERCENTAGE, SleepThresholdMode::fromConfig));
        // Unknown text gives null rather than the default, unlike a wrong type. In the sanitize
        // test below, 'most' still ends up as FIXED_COUNT.
        assertNull(JsonConfigUtil.enumValue(text, "unknown", SleepThresholdMode.FIXED_COUNT, SleepThresholdMode::fromConfig));
    }

    @Test
    void sanitizingClampsValuesAndRepairsWhatCannotBeRead() {
        ImprovedSleepConfigRoot.Server server = read("""
                {'server': {'enabled': 'no', 'sleep_rules': {'day': 5, 'night': {'wake_target': 'noon',
                  'threshold': {'mode': 'most', 'percentage': 0, 'fixed_count': 1500}}},
                 'rewards': {'shared_duration_minutes': 200, 'entries': {'unknown': {'enabled': true},
                  'speed': {'enabled': true, 'level': 9}, 'haste': {'enabled': false, 'level': 1},
                  'resistance': {'enabled': true}, 'luck': {'enabled': true, 'level': 3}}}}}""").server();
        ImprovedSleepConfigRoot.Server defaults = ADAPTER.defaults().server();
        // 'no' is not a boolean, so enabled keeps its default true.
        assertTrue(server.enabled());
        // day holds a number instead of an object, so the whole day rule is the default.
        assertEquals(defaults.sleepRules().day(), server.sleepRules().day());
        // Night is repaired field by field: 'noon' becomes DAY, 'most' becomes FIXED_COUNT,
        // percentage 0 rises to 1 and fixed_count 1500 is capped at 999.
        assertEquals(new ImprovedSleepConfigRoot.SleepRule(true, SleepWakeTarget.DAY,
                new ImprovedSleepConfigRoot.Threshold(SleepThresholdMode.FIXED_COUNT, 1, 999)), server.sleepRules().night());
        assertEquals(99, server.rewards().sharedDurationMinutes());
        assertEquals(1, read("{'server': {'rewards': {'shared_duration_minutes': 0}}}").server().rewards().sharedDurationMinutes());
        // Entries come out one per reward in SleepRewards.all() order, and the unknown id is
        // dropped.
        assertEquals(SleepRewards.all().stream().map(SleepRewardDefinition::id).toList(), server.rewards().entries().keySet().stream().toList());
        // Levels are repaired per reward: speed's 9 and haste's 1 both end at 2, resistance
        // without a level gets 4, and luck has no level even when 3 is given.
        assertEquals(new ImprovedSleepConfigRoot.RewardEntry(true, 2), server.rewards().entries().get("speed"));
        assertEquals(new ImprovedSleepConfigRoot.RewardEntry(false, 2), server.rewards().entries().get("haste"));
        assertEquals(new ImprovedSleepConfigRoot.RewardEntry(true, 4), server.rewards().entries().get("resistance"));
        assertEquals(new ImprovedSleepConfigRoot.RewardEntry(true, null), server.rewards().entries().get("luck"));
    }

    @Test
    void thresholdsPerMode() {
        ImprovedSleepConfigRoot.Server percentage = read("{'server': {'sleep_rules': {'night': {'threshold': {'mode': 'percentage', 'percentage': 34}}}}}").server();
        // 34% of 3 players is 1.02, and the result 2 shows it rounds up. With 0 players at least 1
        // sleeper is still needed.
        assertEquals(2, ImprovedSleepConfig.sleepersNeeded(percentage, 3, ImprovedSleepConfig.SleepContext.NIGHT));
        assertEquals(1, ImprovedSleepConfig.sleepersNeeded(percentage, 0, ImprovedSleepConfig.SleepContext.NIGHT));
        ImprovedSleepConfigRoot.Server fixed = read("{'server': {'sleep_rules': {'night': {'threshold': {'fixed_count': 5}}}}}").server();
        // A fixed count of 5 is capped at the 3 players present, and again at least 1 is needed
        // with none.
        assertEquals(3, ImprovedSleepConfig.sleepersNeeded(fixed, 3, ImprovedSleepConfig.SleepContext.NIGHT));
        assertEquals(1, ImprovedSleepConfig.sleepersNeeded(fixed, 0, ImprovedSleepConfig.SleepContext.NIGHT));
        // DAY uses the day rule's own threshold, which needs 1 here, not night's 5.
        assertEquals(1, ImprovedSleepConfig.sleepersNeeded(fixed, 3, ImprovedSleepConfig.SleepContext.DAY));
    }

    @Test
    void dayAndNightFollowTheOverworldClock() {
        // Daytime ends between 12522 and 12523 and starts again between 23477 and 23478.
        assertTrue(VanillaSleepMath.isDaytime(12522));
        assertFalse(VanillaSleepMath.isDaytime(12523));
        assertFalse(VanillaSleepMath.isDaytime(23477));
        assertTrue(VanillaSleepMath.isDaytime(23478));
        // -1 counts as daytime, and one full day past 18000 is still night, so the check works on
        // the time of day.
        assertTrue(VanillaSleepMath.isDaytime(-1));
        assertFalse(VanillaSleepMath.isDaytime(24000 + 18000));
    }
}
