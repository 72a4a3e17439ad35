/*
 * Hooks five points of ServerLevel's night handling and hands each to ImprovedSleepLogic. In tick,
 * two redirects replace SleepStatus's two threshold checks, and a third replaces the read of the
 * WAKE_UP_FROM_SLEEP marker. An injection at the head of wakeUpAllPlayers gives out rewards first.
 * Another at the head of announceSleepStatus can cancel vanilla's message. Every hook reaches the
 * level through self().
 */
package dev.dradavio.improvedsleep.mixin;

import dev.dradavio.improvedsleep.sleep.ImprovedSleepLogic;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.SleepStatus;
import net.minecraft.world.clock.ClockTimeMarker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Joins the overworld's night skip to the sleep rules: who must sleep, where the clock wakes up,
 * the rewards before the players are woken, and vanilla's sleep message.
 */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {
    /**
     * The SleepStatus object and vanilla's percentage argument are ignored; the rule counts the
     * level's own players list.
     */
    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/players/SleepStatus;areEnoughSleeping(I)Z"))
    private boolean improvedSleep$areEnoughSleeping(SleepStatus status, int percentage) {
        return ImprovedSleepLogic.areEnoughSleeping(self(), self().players());
    }

    /**
     * Keeps the player list that tick passes in, but not the percentage.
     */
    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/players/SleepStatus;areEnoughDeepSleeping(ILjava/util/List;)Z"))
    private boolean improvedSleep$areEnoughDeepSleeping(SleepStatus status, int percentage, List<ServerPlayer> players) {
        return ImprovedSleepLogic.areEnoughDeepSleeping(self(), players);
    }

    /**
     * Every read of WAKE_UP_FROM_SLEEP inside tick gets the marker the rules choose for this
     * level, so the clock moves to that marker instead.
     */
    @Redirect(method = "tick", at = @At(value = "FIELD",
            target = "Lnet/minecraft/world/clock/ClockTimeMarkers;WAKE_UP_FROM_SLEEP:Lnet/minecraft/resources/ResourceKey;"))
    private ResourceKey<ClockTimeMarker> improvedSleep$wakeTimeMarker() {
        return ImprovedSleepLogic.wakeTimeMarker(self());
    }

    /**
     * Running at HEAD gives the rewards before wakeUpAllPlayers does its own work, and only when
     * the rules say rewards will apply.
     */
    @Inject(method = "wakeUpAllPlayers", at = @At("HEAD"))
    private void improvedSleep$applySleepRewards(CallbackInfo ci) {
        if (ImprovedSleepLogic.sleepRewardsWillApply(self())) {
            ImprovedSleepLogic.applySleepRewards(ImprovedSleepLogic.sleepersForRewards(self().players()));
        }
    }

    /**
     * Cancelling at HEAD skips the whole vanilla announcement, not just part of it.
     */
    @Inject(method = "announceSleepStatus", at = @At("HEAD"), cancellable = true)
    private void improvedSleep$suppressVanillaSleepStatus(CallbackInfo ci) {
        if (ImprovedSleepLogic.suppressVanillaSleepStatus(self())) {
            ci.cancel();
        }
    }

    /**
     * The cast through Object is how the mixin class reaches the ServerLevel it is applied to.
     */
    private ServerLevel self() {
        return (ServerLevel) (Object) this;
    }
}
