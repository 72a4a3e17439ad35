/*
 * Checks the server-side sleep rules in ImprovedSleepLogic and ImprovedSleepApi against built
 * levels. The tests cover who may get into bed, how many sleepers skip the night, which clock
 * marker they wake to, and who gets rewards. They also cover when vanilla's sleep message is held
 * back. Each test saves defaults first and may then save a partial config, relying on keys it
 * leaves out to keep their default behavior. Outside the overworld, or with the mod disabled, the
 * answers match vanilla's.
 */
package dev.dradavio.improvedsleep.sleep;

import com.google.gson.JsonParser;

import dev.dradavio.improvedsleep.api.ImprovedSleepApi;
import dev.dradavio.improvedsleep.config.ImprovedSleepConfig;
import dev.dradavio.improvedsleep.config.ImprovedSleepConfigAdapter;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SleepRulesTest {
    /**
     * Overworld clock times used for night and day.
     */
    private static final long NIGHT = 18000;
    private static final long DAY = 6000;
    /**
     * Bed rule under which the checks below pass. Variants with a flag turned off refuse sleep in
     * the bed-use and vanilla tests.
     */
    private static final BedRule BED = new BedRule(true, true);
    private static final ImprovedSleepConfigAdapter ADAPTER = new ImprovedSleepConfigAdapter();

    @BeforeAll
    static void start() {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }

    @BeforeEach
    void defaults() {
        ImprovedSleepConfig.CONFIG.save(ADAPTER.defaults());
    }

    private static void configure(String json) {
        // Unlike ConfigRulesTest.read, this saves the decoded config without calling sanitize.
        ImprovedSleepConfig.CONFIG.save(ADAPTER.decode(JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject()));
    }

    /**
     * Players awake, then in bed, then in bed long enough.
     */
    private static ServerLevel level(long time, boolean thunder, ResourceKey<Level> dimension, int awake, int asleep, int deep) {
        ServerLevel level = new ServerLevel();
        level.overworldClockTime = time;
        level.thundering = thunder;
        level.dimension = dimension;
        // For example, awake 1, asleep 1 and deep 2 give player 0 awake, player 1 in bed only, and
        // players 2 and 3 in bed long enough.
        for (int i = 0; i < awake + asleep + deep; i++) {
            ServerPlayer player = new ServerPlayer();
            player.sleeping = i >= awake;
            player.sleepingLongEnough = i >= awake + asleep;
            level.players.add(player);
        }
        return level;
    }

    private static boolean skips(ServerLevel level) {
        // A skip needs the threshold met twice: by players in bed, and by those in bed long
        // enough.
        return ImprovedSleepLogic.areEnoughSleeping(level, level.players()) && ImprovedSleepLogic.areEnoughDeepSleeping(level, level.players());
    }

    @Test
    void bedUseFollowsTheRuleOfTheContext() {
        // By default night allows sleep and day does not.
        assertTrue(ImprovedSleepLogic.canStartSleep(BED, level(NIGHT, false, Level.OVERWORLD, 0, 0, 0)));
        assertFalse(ImprovedSleepLogic.canStartSleep(BED, level(DAY, false, Level.OVERWORLD, 0, 0, 0)));
        configure("{'server': {'sleep_rules': {'thunderstorm': {'allow_sleep': false}, 'day': {'allow_sleep': true}}}}");
        // A thunderstorm at night uses the thunderstorm rule, now set to refuse, rather than the
        // night rule.
        assertFalse(ImprovedSleepLogic.canStartSleep(BED, level(NIGHT, true, Level.OVERWORLD, 0, 0, 0)));
        assertTrue(ImprovedSleepLogic.canStartSleep(BED, level(DAY, false, Level.OVERWORLD, 0, 0, 0)));
        // The bed rule can still refuse day sleep that the config allows, and so can a level that
        // cannot sleep through nights.
        assertFalse(ImprovedSleepLogic.canStartSleep(new BedRule(true, false), level(DAY, false, Level.OVERWORLD, 0, 0, 0)));
        ServerLevel noNights = level(DAY, false, Level.OVERWORLD, 0, 0, 0);
        noNights.canSleepThroughNights = false;
        assertFalse(ImprovedSleepLogic.canStartSleep(BED, noNights));
    }

    @Test
    void vanillaDecidesOutsideTheOverworldAndWhileDisabled() {
        ServerLevel nether = level(DAY, false, Level.NETHER, 1, 0, 3);
        // The awake first player is a spectator. 50% of the 3 other players, rounded up, gives the
        // 2 checked below.
        nether.players.getFirst().spectator = true;
        nether.playersSleepingPercentage = 50;
        // In the nether the bed rule alone decides, so daytime sleep is allowed here though the
        // overworld default refuses it.
        assertTrue(ImprovedSleepLogic.canStartSleep(BED, nether));
        assertFalse(ImprovedSleepLogic.canStartSleep(new BedRule(false, false), nether));
        assertEquals(2, ImprovedSleepLogic.sleepersNeeded(nether, nether.players()));
        // 3 players in bed long enough meet the 2 needed.
        assertTrue(skips(nether));
        assertEquals(ClockTimeMarkers.WAKE_UP_FROM_SLEEP, ImprovedSleepLogic.wakeTimeMarker(nether));
        assertFalse(ImprovedSleepLogic.suppressVanillaSleepStatus(nether));

        // With the mod disabled the overworld also follows vanilla: day sleep is allowed, and the
        // wake marker and message are vanilla's.
        configure("{'server': {'enabled': false}}");
        ServerLevel day = level(DAY, false, Level.OVERWORLD, 0, 0, 1);
        assertTrue(ImprovedSleepLogic.canStartSleep(BED, day));
        assertEquals(ClockTimeMarkers.WAKE_UP_FROM_SLEEP, ImprovedSleepLogic.wakeTimeMarker(day));
        assertFalse(ImprovedSleepLogic.suppressVanillaSleepStatus(day));
    }

    @Test
    void nightSkipNeedsTheThresholdOfTheContext() {
        // By default one player in bed long enough among three skips the night, and one who is
        // only in bed does not.
        assertTrue(skips(level(NIGHT, false, Level.OVERWORLD, 2, 0, 1)));
        assertFalse(skips(level(NIGHT, false, Level.OVERWORLD, 2, 1, 0)));
        configure("{'server': {'sleep_rules': {'night': {'threshold': {'mode': 'percentage', 'percentage': 50}},"
                + " 'thunderstorm': {'threshold': {'fixed_count': 5}}}}}");
        // Now 50% of 3 needs 2, so one deep sleeper is too few and two are enough.
        assertFalse(skips(level(NIGHT, false, Level.OVERWORLD, 2, 0, 1)));
        assertTrue(skips(level(NIGHT, false, Level.OVERWORLD, 1, 0, 2)));
        ServerLevel storm = level(DAY, true, Level.OVERWORLD, 1, 0, 2);
        // A thunderstorm uses its own fixed 5, capped at the 3 players, even by day.
        assertEquals(3, ImprovedSleepLogic.sleepersNeeded(storm, storm.players()));
        assertFalse(skips(storm));
        // Day sleep is off by default, so two deep sleepers skip nothing.
        assertFalse(skips(level(DAY, false, Level.OVERWORLD, 0, 0, 2)));
    }

    @Test
    void wakeMarkerIsTheTargetOfTheContext() {
        // Sleeping at night wakes to the DAY marker, and sleeping by day wakes to the NIGHT
        // marker.
        assertEquals(ClockTimeMarkers.DAY, ImprovedSleepLogic.wakeTimeMarker(level(NIGHT, false, Level.OVERWORLD, 0, 0, 1)));
        assertEquals(ClockTimeMarkers.NIGHT, ImprovedSleepLogic.wakeTimeMarker(level(DAY, false, Level.OVERWORLD, 0, 0, 1)));
        configure("{'server': {'sleep_rules': {'thunderstorm': {'wake_target': 'night'}}}}");
        // During a storm at night, the thunderstorm rule's wake_target wins over night's.
        assertEquals(ClockTimeMarkers.NIGHT, ImprovedSleepLogic.wakeTimeMarker(level(NIGHT, true, Level.OVERWORLD, 0, 0, 1)));
    }

    @Test
    void everySleeperGetsEachEnabledRewardAtItsLevel() {
        // 2 minutes gives 2400 ticks, at 20 ticks a second.
        configure("{'server': {'rewards': {'shared_duration_minutes': 2, 'entries': {"
                + "'speed': {'enabled': true, 'level': 1}, 'absorption': {'enabled': true}, 'luck': {'enabled': true}}}}}");
        ServerLevel level = level(NIGHT, false, Level.OVERWORLD, 1, 1, 2);
        // Player 1 is in bed but not long enough, and is also a spectator; player 0 is awake.
        level.players.get(1).spectator = true;
        assertTrue(ImprovedSleepLogic.sleepRewardsWillApply(level));
        ImprovedSleepLogic.applySleepRewards(ImprovedSleepLogic.sleepersForRewards(level.players()));
        // Only the two players in bed long enough get the three enabled rewards.
        assertEquals(List.of(0, 0, 3, 3), level.players().stream().map(player -> player.effects.size()).toList());
        MobEffectInstance speed = level.players().get(2).effects.getFirst();
        assertEquals(MobEffects.SPEED, speed.getEffect());
        assertEquals(2400, speed.getDuration());
        // The amplifier is one less than the level, so speed at level 1 gives 0. Absorption, given
        // no level, comes out at 3, and luck at 0.
        assertEquals(List.of(0, 3, 0), level.players().get(3).effects.stream().map(MobEffectInstance::getAmplifier).toList());
    }

    @Test
    void rewardsNeedAnEnabledRewardAndTimeThatAdvances() {
        ServerLevel level = level(NIGHT, false, Level.OVERWORLD, 0, 0, 1);
        // Defaults enable no reward, so none will apply.
        assertFalse(ImprovedSleepLogic.sleepRewardsWillApply(level));
        configure("{'server': {'rewards': {'entries': {'luck': {'enabled': true}}}}}");
        // With time not advancing, no rewards apply even with luck on, and none apply in the
        // nether either.
        level.advanceTime = false;
        assertFalse(ImprovedSleepLogic.sleepRewardsWillApply(level));
        assertFalse(ImprovedSleepLogic.sleepRewardsWillApply(level(NIGHT, false, Level.NETHER, 0, 0, 1)));
        configure("{'server': {'enabled': false, 'rewards': {'entries': {'luck': {'enabled': true}}}}}");
        // With the mod disabled, applying rewards straight to the players adds nothing.
        ImprovedSleepLogic.applySleepRewards(level.players());
        assertTrue(level.players().getFirst().effects.isEmpty());
    }

    @Test
    void vanillaSleepMessageIsHeldBackUnderTheImprovedRules() {
        // Under the mod's own rules in the overworld, the vanilla sleep status is held back.
        assertTrue(ImprovedSleepLogic.suppressVanillaSleepStatus(level(NIGHT, false, Level.OVERWORLD, 1, 0, 0)));
    }

    @Test
    void apiGivesTheRulesAnswerInItsOwnRecord() {
        configure("{'server': {'sleep_rules': {'night': {'threshold': {'mode': 'percentage', 'percentage': 50}}}}}");
        ServerLevel night = level(NIGHT, false, Level.OVERWORLD, 4, 0, 0);
        // With 4 players at night and 50%, the record is (true, 2). By day under the default rules
        // it is (false, 1), and sleepersNeeded gives the same 1.
        assertEquals(new ImprovedSleepApi.SleepThresholdStatus(true, 2), ImprovedSleepApi.sleepThresholdStatus(night, night.players()));
        ServerLevel day = level(DAY, false, Level.OVERWORLD, 4, 0, 0);
        assertEquals(new ImprovedSleepApi.SleepThresholdStatus(false, 1), ImprovedSleepApi.sleepThresholdStatus(day, day.players()));
        assertEquals(1, ImprovedSleepApi.sleepersNeeded(day, day.players()));
    }
}
