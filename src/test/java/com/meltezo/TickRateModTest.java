/*
 * Exercises the mod end to end on the stub server: each test gets a fresh server, its tick rate
 * manager and one player whose chat lines land in messages. Tests type commands through run,
 * advance the server with tick and read replies with sent. sent drains the list, so each check
 * sees only the lines since the last read. loadMods starts the mod once before any test instance
 * exists, and joinAndReset joins the player and resets the rate before each test, because
 * registries and events stay static across tests.
 */
package com.meltezo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.fabricmc.loader.Loader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.*;

class TickRateModTest {
    private final List<String> messages = new ArrayList<>();
    private final ServerPlayer player = new ServerPlayer(messages::add);
    private final MinecraftServer server = new MinecraftServer();
    private final ServerTickRateManager manager = server.tickRateManager();

    @BeforeAll
    static void loadMods() throws Exception {
        // Runs before JUnit builds the first test instance, so each server's Commands, built in
        // its field initializer, already sees the command listener the mod registered.
        Loader.initializeMods();
    }

    @BeforeEach
    void joinAndReset() {
        // Broadcasts go to the player list, so joining is what routes them into messages.
        server.getPlayerList().getPlayers().add(player);
        run("tickrate reset");
    }

    private List<String> run(String command) {
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player, 4), command);
        return sent();
    }

    /** Returns and clears what the player was sent. */
    private List<String> sent() {
        List<String> sent = List.copyOf(messages);
        messages.clear();
        return sent;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    private static Item clock(String name) {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("tickrate", name));
    }

    @Test
    void loadingRegistersClocksAndTheirTab() throws Exception {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse("tickrate:clocks"));
        assertEquals(List.of("slow_clock_i", "slow_clock_ii", "slow_clock_iii").stream().map(TickRateModTest::clock).toList(),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertEquals("itemGroup.tickrate.clocks", tab.getDisplayName().getString());
        assertTrue(new String(getClass().getResourceAsStream("/assets/tickrate/lang/en_us.json").readAllBytes())
                .contains("\"itemGroup.tickrate.clocks\":"));
    }

    @Test
    void queryReportsTheRate() {
        assertEquals(List.of("Tick rate: 20.00 (100.0% speed, default is 20)"), run("/tickrate"));
    }

    @Test
    void setsASubOneRate() {
        assertEquals(List.of("Tick rate set to 0.50 (2.5% speed)", "Set tick rate to 0.50 (2.5% speed)"), run("tickrate 0.5"));
        // A rate of 0.5 ticks a second is 1e9 / 0.5 = 2,000,000,000 ns per tick, and 0.5 / 20
        // gives the 2.5% shown in both replies.
        assertEquals(List.of(0.5f, 2_000_000_000L), List.of(manager.tickrate(), manager.nanosecondsPerTick()));
    }

    @Test
    void keepingPlayerSpeedStepsAFrozenWorld() {
        run("tickrate 5 true");
        tick(40);
        // With players kept at normal speed, the manager stays at 20 but frozen and steps the
        // world: 40 server ticks at 5 of every 20 give game time 10.
        assertEquals(List.of(20f, true, 10L), List.of(manager.tickrate(), manager.isFrozen(), server.overworld().getGameTime()));
        assertEquals(List.of("Tick rate: 5.00 (25.0% speed, default is 20) — players at normal speed"), run("tickrate"));
    }

    @Test
    void resetRunsEveryTickAgain() {
        run("tickrate 5 true");
        assertEquals(List.of("Tick rate reset to 20.0"), run("tickrate reset"));
        tick(3);
        // Reset unfreezes the manager, so each of the three ticks advances game time by one.
        assertEquals(List.of(20f, false, 3L), List.of(manager.tickrate(), manager.isFrozen(), server.overworld().getGameTime()));
    }

    @Test
    void slowClocksRunTimedAndRestoreTheStateBeforeTheFirst() throws InterruptedException {
        run("tickrate 0.5");
        clock("slow_clock_iii").use(server.overworld(), player, InteractionHand.MAIN_HAND);
        sent();
        // A second clock used while one is running keeps the state saved by the first, so the end
        // restores 0.50 rather than the first clock's rate; 1.0 TPS is 5% of 20.
        assertEquals(InteractionResult.SUCCESS, clock("slow_clock_i").use(server.overworld(), player, InteractionHand.MAIN_HAND));
        assertEquals(List.of("Tick rate set to 1.00 (5.0% speed) for 3.0 seconds — players stay at normal speed",
                "[overlay] World slowed to 1.0 TPS for 3 seconds."), sent());
        assertTrue(manager.isFrozen());
        // The effect's length is measured in wall time, so after three real seconds one tick is
        // enough to end it.
        Thread.sleep(3000);
        tick(1);
        assertEquals(List.of("Timed tick rate ended. Restored to 0.50."), sent());
        assertEquals(List.of(0.5f, false), List.of(manager.tickrate(), manager.isFrozen()));
    }

    @Test
    void tooltipShowsRateDurationAndNote() {
        // Only the line consumer is needed; the other arguments are null.
        clock("slow_clock_ii").appendHoverText(null, null, null, line -> messages.add(line.getString()), null);
        assertEquals(List.of("Slows the world to 0.5 TPS for 5 seconds.", "You stay at normal speed. Thrown items slow down."), sent());
    }

    @Test
    void refusesRatesOutOfRangeAndSourcesWithoutPermission() {
        run("tickrate 0.5");
        // A level-1 source and the rates 0 and 20000 are each refused, which leaves the earlier
        // 0.5.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player, 1), "tickrate 5");
        run("tickrate 0");
        run("tickrate 20000");
        assertEquals(0.5f, manager.tickrate());
    }

    @Test
    void manualRateOrResetEndsAClockForGood() {
        for (String command : List.of("tickrate 7", "tickrate reset")) {
            // Each command must drop this timed effect, so the tick after it sends no
            // end-of-effect line.
            TickRateController.applyTimedEffect(server, 1f, 0f, true);
            run(command);
            tick(1);
            assertEquals(List.of(), sent());
        }
    }

    @Test
    void clockOnTheClientChangesNothing() {
        assertEquals(InteractionResult.SUCCESS, clock("slow_clock_i").use(new Level(true), player, InteractionHand.MAIN_HAND));
    }

    @Test
    void ratesOutsideTheMixinsRangeFallThroughToVanilla() {
        for (float rate : new float[] {0.001f, Float.NaN}) {
            // The test expects 1 for both, the result of the base setTickRate rather than of the
            // mod's mixin.
            manager.setTickRate(rate);
            assertEquals(1f, manager.tickrate());
        }
    }
}
