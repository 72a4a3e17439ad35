/*
 * Derives sleep requirements, daytime checks and one-based day numbers from a raw overworld tick
 * count on a 24000-tick day.
 */
package dev.dradavio.minecraft.core.vanilla;

public final class VanillaSleepMath {

    public static final long TICKS_PER_DAY = 24000L;
    public static final long VANILLA_SLEEP_START_TICKS = 12523L;
    public static final long VANILLA_SLEEP_END_TICKS = 23478L;

    private VanillaSleepMath() {
    }

    /**
     * Player counts below one count as one, and negative percentages count as zero; 3 players at
     * 50 gives (150+99)/100 = 2.
     */
    public static int sleepersNeeded(int activePlayers, int sleepingPercentage) {
        int eligiblePlayers = Math.max(1, activePlayers);
        long product = (long) eligiblePlayers * Math.max(0, sleepingPercentage);
        // Round the percentage share up, always requiring at least one sleeper.
        return (int) Math.clamp((product + 99L) / 100L, 1L, Integer.MAX_VALUE);
    }

    public static boolean isDaytime(long overworldClockTime) {
        // floorMod keeps negative times in range, so -1 becomes 23999, which is daytime.
        long timeOfDay = Math.floorMod(overworldClockTime, TICKS_PER_DAY);
        return timeOfDay < VANILLA_SLEEP_START_TICKS || timeOfDay >= VANILLA_SLEEP_END_TICKS;
    }

    public static long dayNumber(long overworldClockTime) {
        // Ticks 0 to 23999 are day 1, and -1 is day 0.
        return Math.floorDiv(overworldClockTime, TICKS_PER_DAY) + 1L;
    }
}
