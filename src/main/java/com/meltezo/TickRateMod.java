package com.meltezo;

import com.meltezo.command.TickRateCommand;
import com.meltezo.item.ModItems;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TickRateMod implements ModInitializer {
    public static final String MOD_ID = "tickrate";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Items are registered before commands so the clock items exist once the server starts.
        ModItems.register();
        TickRateCommand.register();
        // START_SERVER_TICK steps a frozen world before the worlds update; END_SERVER_TICK expires
        // timed effects even when the world is not stepped.
        ServerTickEvents.START_SERVER_TICK.register(TickRateController::onServerTickStart);
        ServerTickEvents.END_SERVER_TICK.register(TickRateController::tick);
        LOGGER.info("Tick Rate mod loaded. Use /tickrate <rate> [true] or the slow clock items.");
    }
}
