// Stand-in for Minecraft's TickRateManager: rate, period, frozen state and steps left.
package net.minecraft.world;

public class TickRateManager {
    protected float tickrate = 20.0f;
    protected long nanosecondsPerTick = 50_000_000L;
    /**
     * Only subclasses can set this; Minecraft sets it through stepGameIfPaused.
     */
    protected int frozenTicksToRun;
    protected boolean isFrozen;
    protected boolean runGameElements = true;

    public void setTickRate(float tickRate) {
        // Rates below 1, and NaN, are taken as 1.
        this.tickrate = tickRate >= 1.0f ? tickRate : 1.0f;
        this.nanosecondsPerTick = (long) (1.0E9 / this.tickrate);
    }

    public float tickrate() {
        return tickrate;
    }

    public long nanosecondsPerTick() {
        return nanosecondsPerTick;
    }

    public boolean isFrozen() {
        return isFrozen;
    }

    public void setFrozen(boolean frozen) {
        this.isFrozen = frozen;
    }

    public void tick() {
        runGameElements = !isFrozen || frozenTicksToRun > 0;
        if (frozenTicksToRun > 0) {
            frozenTicksToRun--;
        }
    }

    public boolean runsNormally() {
        return runGameElements;
    }
}
