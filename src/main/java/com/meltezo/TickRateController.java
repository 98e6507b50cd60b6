package com.meltezo;

import com.meltezo.command.TickRateCommand;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerTickRateManager;

/**
 * Central authority for tick rate state.
 *
 * Player immunity implementation:
 *   - For tick rates below 20, the server world is frozen and receives 0 natural
 *     ticks per tick.
 *   - Each tick, a float accumulator adds the desired rate. When it crosses 20 we
 *     grant one world step via stepGameIfPaused(), so the world advances at the
 *     desired rate on average.
 *
 * Timed effects (slow clocks) play the same trick for their duration, then restore
 * whatever state was active before they started.
 */
public final class TickRateController {
    private TickRateController() {
    }

    private static boolean playerImmune = false;
    private static float desiredRate = TickRateCommand.DEFAULT_TICK_RATE;
    private static float worldTickAccumulator = 0f;

    /** Restore point used to put the server back the way it was after a timed effect. */
    private static TimedEffect activeTimedEffect = null;

    public static boolean isPlayerImmune() {
        return playerImmune;
    }

    public static float getDesiredRate() {
        return desiredRate;
    }

    /**
     * Set the world's tick rate.
     *
     * @param keepPlayerSpeed when true and rate &lt; 20, the player moves/looks at
     *        normal speed while the rest of the world runs slowly.
     */
    public static void setTickRate(MinecraftServer server, float rate, boolean keepPlayerSpeed) {
        // A manual rate replaces any timed effect without restoring, so the new rate is not
        // overwritten when the effect would have ended.
        cancelTimedEffect(server, false);
        applyTickRate(server, rate, keepPlayerSpeed);
        broadcast(server, rate, keepPlayerSpeed, null);
    }

    public static void resetTickRate(MinecraftServer server) {
        // Restoring first and then applying 20 still leaves the default in place; the restore only
        // matters for its side effects on state.
        cancelTimedEffect(server, true);
        applyTickRate(server, TickRateCommand.DEFAULT_TICK_RATE, false);
    }

    /**
     * Begin a timed tick-rate effect, preserving whatever state was active beforehand.
     */
    public static void applyTimedEffect(MinecraftServer server, float rate, float durationSeconds, boolean keepPlayerSpeed) {
        // Ending an earlier effect with restore first means the saved previous state is the
        // pre-effect state, not the earlier effect's rate.
        cancelTimedEffect(server, true);

        // Captured after cancellation, so back-to-back clocks still restore to the state before
        // the first one.
        float previousRate = desiredRate;
        boolean previousImmune = playerImmune;

        applyTickRate(server, rate, keepPlayerSpeed);
        activeTimedEffect = new TimedEffect(
                previousRate,
                previousImmune,
                rate,
                System.nanoTime() + (long) (durationSeconds * 1_000_000_000L)
        );

        broadcast(server, rate, keepPlayerSpeed, durationSeconds);
    }

    /**
     * Called during each server tick before worlds update.
     */
    public static void onServerTickStart(MinecraftServer server) {
        // Also checked here so an expired effect is restored before this tick's stepping decision.
        expireTimedEffectIfNeeded(server);
        // Only the immune, below-20 case needs manual stepping; otherwise the manager's own tick
        // rate does the work.
        if (!playerImmune || desiredRate >= TickRateCommand.DEFAULT_TICK_RATE) {
            return;
        }

        ServerTickRateManager manager = server.tickRateManager();
        // Freezing is re-asserted every tick in case something else unfroze the manager while
        // immunity is on.
        if (!manager.isFrozen()) {
            manager.setFrozen(true);
        }

        // Worked example: at rate 5 the accumulator reaches 20 every 4 ticks, so the world gets
        // one step per 4 server ticks, a quarter of normal speed.
        worldTickAccumulator += desiredRate;
        if (worldTickAccumulator >= TickRateCommand.DEFAULT_TICK_RATE) {
            // Subtracting instead of zeroing keeps the fractional remainder, so rates that do not
            // divide 20 still average out correctly.
            worldTickAccumulator -= TickRateCommand.DEFAULT_TICK_RATE;
            manager.stepGameIfPaused(1);
        }
    }

    /**
     * Called at the end of each server tick.
     */
    public static void tick(MinecraftServer server) {
        expireTimedEffectIfNeeded(server);
    }

    private static void expireTimedEffectIfNeeded(MinecraftServer server) {
        if (activeTimedEffect == null) {
            return;
        }

        // Deadline is compared by System.nanoTime, which is only meaningful as a difference within
        // one JVM run.
        if (System.nanoTime() < activeTimedEffect.endTimeNanos) {
            return;
        }

        float restoreRate = activeTimedEffect.previousRate;
        boolean restoreImmune = activeTimedEffect.previousImmune;
        // Cleared before restoring so applyTickRate cannot see a stale effect.
        activeTimedEffect = null;

        applyTickRate(server, restoreRate, restoreImmune);
        server.getPlayerList().broadcastSystemMessage(
                Component.literal(String.format("Timed tick rate ended. Restored to %.2f.", restoreRate)),
                false
        );
    }

    private static void applyTickRate(MinecraftServer server, float rate, boolean keepPlayerSpeed) {
        ServerTickRateManager manager = server.tickRateManager();
        desiredRate = rate;
        // Immunity only applies below 20; a faster rate with keepPlayerSpeed is handled as an
        // ordinary rate change.
        playerImmune = keepPlayerSpeed && rate < TickRateCommand.DEFAULT_TICK_RATE;
        // The accumulator restarts on every rate change so a leftover fraction from the old rate
        // cannot cause an early step.
        worldTickAccumulator = 0f;

        // The manager stays at 20 so players keep normal speed, while freezing stops the world and
        // onServerTickStart doles out steps.
        if (playerImmune) {
            manager.setTickRate(TickRateCommand.DEFAULT_TICK_RATE);
            manager.setFrozen(true);
        } else {
            manager.setFrozen(false);
            manager.setTickRate(rate);
        }
    }

    private static void cancelTimedEffect(MinecraftServer server, boolean restorePrevious) {
        if (activeTimedEffect == null) {
            return;
        }

        if (restorePrevious) {
            // The saved immunity flag is passed as keepPlayerSpeed; applyTickRate re-derives
            // immunity from it and the rate.
            applyTickRate(server, activeTimedEffect.previousRate, activeTimedEffect.previousImmune);
        }

        activeTimedEffect = null;
    }

    private static void broadcast(MinecraftServer server, float rate, boolean keepPlayerSpeed, Float durationSeconds) {
        // A fraction of the default rate, e.g. 5 gives 0.25, shown as 25.0%.
        float speedFraction = rate / TickRateCommand.DEFAULT_TICK_RATE;
        String playerNote = keepPlayerSpeed ? " — players stay at normal speed" : "";
        String message;
        if (durationSeconds != null) {
            message = String.format(
                    "Tick rate set to %.2f (%.1f%% speed) for %.1f seconds%s",
                    rate,
                    speedFraction * 100f,
                    durationSeconds,
                    playerNote
            );
        } else {
            message = String.format(
                    "Tick rate set to %.2f (%.1f%% speed)%s",
                    rate,
                    speedFraction * 100f,
                    playerNote
            );
        }
        server.getPlayerList().broadcastSystemMessage(Component.literal(message), false);
    }

    /**
     * rate is stored but only previousRate, previousImmune and endTimeNanos are read when
     * restoring.
     */
    private record TimedEffect(
            float previousRate,
            boolean previousImmune,
            float rate,
            long endTimeNanos
    ) {
    }
}
