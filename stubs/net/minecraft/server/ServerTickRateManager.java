// Stand-in for Minecraft's ServerTickRateManager: steps a frozen game.
package net.minecraft.server;

import net.minecraft.world.TickRateManager;

public class ServerTickRateManager extends TickRateManager {
    public boolean stepGameIfPaused(int ticks) {
        if (!isFrozen) {
            return false;
        }
        frozenTicksToRun = ticks;
        return true;
    }
}
