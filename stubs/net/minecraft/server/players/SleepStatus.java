// Stand-in for Minecraft's SleepStatus (the game is not served here): its checks exist only as the
// calls that a mixin names in ServerLevel's tick.
package net.minecraft.server.players;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class SleepStatus {
    public boolean areEnoughSleeping(int percentage) {
        throw new UnsupportedOperationException("mixin target only");
    }

    public boolean areEnoughDeepSleeping(int percentage, List<ServerPlayer> players) {
        throw new UnsupportedOperationException("mixin target only");
    }
}
