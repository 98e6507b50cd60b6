// Stand-in for Minecraft's dedicated server: loads the mods, ticks in real time and runs each console
// line as the one operator: a command, or "use <item id>" to right-click with that item.
package net.minecraft.server;

import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import net.fabricmc.loader.Loader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;

public class Main {
    public static void main(String[] args) throws Exception {
        Loader.initializeMods();
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(System.out::println);
        server.getPlayerList().getPlayers().add(player);
        // Console lines run as this player at level 4; Minecraft's console runs them as the server
        // itself.
        CommandSourceStack source = new CommandSourceStack(server, player, 4);

        new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) {
                String line = in.nextLine();
                synchronized (server) {
                    if (line.startsWith("use ")) {
                        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(line.substring(4)));
                        System.out.println(item == null ? "Unknown item" : item.use(server.overworld(), player, InteractionHand.MAIN_HAND));
                    } else {
                        server.getCommands().performPrefixedCommand(source, line);
                    }
                    server.notifyAll();
                }
            }
            System.exit(0);
        }).start();

        synchronized (server) {
            for (long lastTick = System.nanoTime(); ; ) {
                long wait = lastTick + server.tickRateManager().nanosecondsPerTick() - System.nanoTime();
                if (wait > 0) {
                    TimeUnit.NANOSECONDS.timedWait(server, wait);
                } else {
                    // Timing restarts from each tick, so late ticks are never made up; Minecraft's
                    // loop catches up on ticks it missed.
                    lastTick = System.nanoTime();
                    server.tickServer();
                }
            }
        }
    }
}
