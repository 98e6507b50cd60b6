package com.meltezo.mixin;

import com.meltezo.command.TickRateCommand;

import net.minecraft.world.TickRateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TickRateManager.class)
public abstract class TickRateManagerMixin {

    @Shadow protected float tickrate;
    @Shadow protected long nanosecondsPerTick;

    /**
     * Overrides setTickRate for rates between 0.01 and 10000 to allow sub-1 tick rates
     * (e.g., 0.5 = half speed). Rates outside that range fall through to the vanilla method.
     */
    @Inject(method = "setTickRate", at = @At("HEAD"), cancellable = true)
    private void tickrate$allowDecimalTickRates(float tickRate, CallbackInfo ci) {
        // Negated range test also sends NaN to the vanilla method, since every comparison with NaN
        // is false.
        if (!(tickRate >= TickRateCommand.MIN_TICK_RATE && tickRate <= TickRateCommand.MAX_TICK_RATE)) {
            return;
        }

        this.tickrate = tickRate;
        // Period is one second divided by the rate, computed in float then truncated: 0.5 gives
        // 2,000,000,000 ns per tick, 20 gives 50,000,000 ns.
        this.nanosecondsPerTick = (long)(1.0E9f / tickRate);
        // Cancelling skips the vanilla body, so only these two fields are set for in-range rates.
        ci.cancel();
    }
}
