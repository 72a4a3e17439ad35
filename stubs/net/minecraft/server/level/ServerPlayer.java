// Stand-in for Minecraft's ServerPlayer (the game is not served here): its sleep state is plain
// fields, and it keeps the effects that it is given.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

public class ServerPlayer {
    public final List<MobEffectInstance> effects = new ArrayList<>();
    public boolean spectator;
    public boolean sleeping;
    public boolean sleepingLongEnough;

    public boolean addEffect(MobEffectInstance effect) {
        return effects.add(effect);
    }

    public boolean isSpectator() {
        return spectator;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public boolean isSleepingLongEnough() {
        return sleeping && sleepingLongEnough;
    }
}
