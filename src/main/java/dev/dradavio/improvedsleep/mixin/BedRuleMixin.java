/*
 * Replaces the result of BedRule.canSleep: at its return, the vanilla answer is read with
 * getReturnValueZ and passed, with the rule and the level, to ImprovedSleepLogic.canStartSleep,
 * whose result the method then returns.
 */
package dev.dradavio.improvedsleep.mixin;

import dev.dradavio.improvedsleep.sleep.ImprovedSleepLogic;

import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands the bed rule's vanilla answer to the sleep rules, which keep or replace it.
 */
@Mixin(BedRule.class)
public abstract class BedRuleMixin {
    @Inject(method = "canSleep", at = @At("RETURN"), cancellable = true)
    private void improvedSleep$canSleep(Level level, CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object lets this class hand itself on as the BedRule it is applied to.
        cir.setReturnValue(ImprovedSleepLogic.canStartSleep((BedRule) (Object) this, level, cir.getReturnValueZ()));
    }
}
