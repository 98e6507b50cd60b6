/*
 * Registers the /tickrate command for sources at game-master permission level and turns its three
 * forms into calls on TickRateController: a bare /tickrate reports the stored rate, "reset"
 * restores the default, and a rate with an optional boolean sets a new rate. It also holds the
 * rate constants that the controller compares against. Each executor returns 1 and replies to the
 * source. The set and reset replies pass true, so they also go to other operators, while the query
 * reply goes only to the caller.
 */
package com.meltezo.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.meltezo.TickRateController;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public final class TickRateCommand {
    private TickRateCommand() {
    }

    /**
     * The vanilla rate and the divisor for every speed percentage, so 5.0 shows as 25.0%; the
     * controller also only keeps player speed for rates below it.
     */
    public static final float DEFAULT_TICK_RATE = 20.0f;
    public static final float MIN_TICK_RATE = 0.01f;
    public static final float MAX_TICK_RATE = 10000.0f;

    /**
     * The text repeats MIN_TICK_RATE and MAX_TICK_RATE by hand, so it must change with them.
     */
    private static final SimpleCommandExceptionType INVALID_RATE =
            new SimpleCommandExceptionType(Component.literal("Tick rate must be between 0.01 and 10000.0"));

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Brigadier checks the rate against floatArg's bounds before setTickRate runs, and
            // leaving out keepPlayerSpeed falls through to the executor that passes false.
            dispatcher.register(
                    Commands.literal("tickrate")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .executes(TickRateCommand::queryTickRate)
                            .then(Commands.literal("reset")
                                    .executes(TickRateCommand::resetTickRate))
                            .then(Commands.argument("rate", FloatArgumentType.floatArg(MIN_TICK_RATE, MAX_TICK_RATE))
                                    .executes(ctx -> setTickRate(ctx, false))
                                    .then(Commands.argument("keepPlayerSpeed", BoolArgumentType.bool())
                                            .executes(ctx -> setTickRate(ctx, BoolArgumentType.getBool(ctx, "keepPlayerSpeed")))))
            );
        });
    }

    private static int queryTickRate(CommandContext<CommandSourceStack> context) {
        float current = TickRateController.getDesiredRate();
        // The controller's desired rate is read, not the server manager's rate, which stays at 20
        // while players are kept at normal speed; 10.0 gives 0.5, shown as "50.0%".
        float speedFraction = current / DEFAULT_TICK_RATE;
        context.getSource().sendSuccess(
                () -> Component.literal(String.format(
                        "Tick rate: %.2f (%.1f%% speed, default is %.0f)%s",
                        current,
                        speedFraction * 100f,
                        DEFAULT_TICK_RATE,
                        TickRateController.isPlayerImmune() ? " — players at normal speed" : ""
                )),
                false
        );
        return 1;
    }

    private static int resetTickRate(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().getServer();
        // The controller first restores the state from before any running timed effect and then
        // applies 20, so the hardcoded reply matches whatever was active.
        TickRateController.resetTickRate(server);
        context.getSource().sendSuccess(() -> Component.literal("Tick rate reset to 20.0"), true);
        return 1;
    }

    private static int setTickRate(CommandContext<CommandSourceStack> context, boolean keepPlayerSpeed)
            throws CommandSyntaxException {
        float rate = FloatArgumentType.getFloat(context, "rate");
        // Checks the same range as the argument type and rejects anything outside it with
        // INVALID_RATE.
        if (rate < MIN_TICK_RATE || rate > MAX_TICK_RATE) {
            throw INVALID_RATE.create();
        }

        MinecraftServer server = context.getSource().getServer();
        // A running timed effect is dropped without being restored, and the controller also
        // broadcasts its own chat message to every player.
        TickRateController.setTickRate(server, rate, keepPlayerSpeed);

        float speedFraction = rate / DEFAULT_TICK_RATE;
        context.getSource().sendSuccess(
                () -> Component.literal(String.format(
                        "Set tick rate to %.2f (%.1f%% speed)%s",
                        rate,
                        speedFraction * 100f,
                        keepPlayerSpeed ? " — players stay at normal speed" : ""
                )),
                true
        );
        return 1;
    }
}
