// Stand-in for Minecraft's server: one level, its players, commands and ticks.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerTickRateManager tickRateManager = new ServerTickRateManager();
    private final PlayerList playerList = new PlayerList();
    /**
     * There is only one level here; Minecraft's server holds one per dimension.
     */
    private final ServerLevel level = new ServerLevel(this);
    private final Commands commands = new Commands();

    public ServerTickRateManager tickRateManager() {
        return tickRateManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return level;
    }

    public Commands getCommands() {
        return commands;
    }

    public void tickServer() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        tickRateManager.tick();
        if (tickRateManager.runsNormally()) {
            level.tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
