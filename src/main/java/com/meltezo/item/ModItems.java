/*
 * Builds the three slow clock items and a creative tab that lists them. Calling register() first
 * initializes the class, and that runs the static fields in order: each clock is registered in the
 * item registry under the mod namespace, then the tab key is created. Only after that does
 * register() put the tab into the registry. The tab's icon and item list only refer to the clock
 * fields, which are set by then.
 */
package com.meltezo.item;

import com.meltezo.TickRateMod;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

public final class ModItems {
    private ModItems() {
    }

    /**
     * Rate 1.0 is 5% of normal speed and lasts 3 seconds.
     */
    public static final Item SLOW_CLOCK_I = registerClock(
            "slow_clock_i",
            1.0f,
            3.0f,
            Rarity.COMMON
    );

    /**
     * Rate 0.5 is 2.5% speed for 5 seconds, so the controller steps the world once every 40 server
     * ticks.
     */
    public static final Item SLOW_CLOCK_II = registerClock(
            "slow_clock_ii",
            0.5f,
            5.0f,
            Rarity.UNCOMMON
    );

    /**
     * Rate 0.1 adds 0.1 per server tick, so the accumulator needs 200 ticks to reach 20; at a
     * steady 20 server ticks per second, about one world step happens in the 15 seconds.
     */
    public static final Item SLOW_CLOCK_III = registerClock(
            "slow_clock_iii",
            0.1f,
            15.0f,
            Rarity.RARE
    );

    public static final ResourceKey<CreativeModeTab> CLOCKS_TAB = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath(TickRateMod.MOD_ID, "clocks")
    );

    public static void register() {
        Registry.register(
                BuiltInRegistries.CREATIVE_MODE_TAB,
                CLOCKS_TAB,
                FabricCreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.tickrate.clocks"))
                        .icon(() -> new ItemStack(SLOW_CLOCK_I))
                        .displayItems((parameters, output) -> {
                            output.accept(SLOW_CLOCK_I);
                            output.accept(SLOW_CLOCK_II);
                            output.accept(SLOW_CLOCK_III);
                        })
                        .build()
        );
    }

    /**
     * The same key goes to Properties.setId and to Registry.register, so the item's id matches its
     * registry entry; stacks are capped at 16.
     */
    private static Item registerClock(String name, float tickRate, float durationSeconds, Rarity rarity) {
        ResourceKey<Item> itemKey = ResourceKey.create(
                Registries.ITEM,
                Identifier.fromNamespaceAndPath(TickRateMod.MOD_ID, name)
        );

        return Registry.register(
                BuiltInRegistries.ITEM,
                itemKey,
                new TickrateClockItem(
                        new Item.Properties()
                                .setId(itemKey)
                                .stacksTo(16)
                                .rarity(rarity),
                        tickRate,
                        durationSeconds
                )
        );
    }
}
