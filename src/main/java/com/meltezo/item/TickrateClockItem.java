/*
 * An item that starts a timed slowdown of the world when used on the server, always with player
 * speed kept, and that shows its fixed rate and duration in the tooltip.
 */
package com.meltezo.item;

import com.meltezo.TickRateController;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class TickrateClockItem extends Item {
    private final float tickRate;
    private final float durationSeconds;

    public TickrateClockItem(Item.Properties properties, float tickRate, float durationSeconds) {
        super(properties);
        this.tickRate = tickRate;
        this.durationSeconds = durationSeconds;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // On the client the use is reported as handled, but nothing changes; the effect is only
        // applied on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (level instanceof ServerLevel serverLevel && serverLevel.getServer() != null) {
            // applyTimedEffect first restores the state saved by any clock still running, so using
            // a 0.1 clock during a 1.0 clock ends at the state from before the first clock, not at
            // 1.0.
            TickRateController.applyTimedEffect(serverLevel.getServer(), tickRate, durationSeconds, true);
            if (player instanceof ServerPlayer serverPlayer) {
                // Passing true shows the message in the player's action bar instead of the chat
                // log.
                serverPlayer.sendSystemMessage(Component.literal(String.format(
                        "World slowed to %.1f TPS for %.0f seconds.",
                        tickRate,
                        durationSeconds
                )), true);
            }
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            TooltipDisplay tooltipDisplay,
            Consumer<Component> consumer,
            TooltipFlag flag
    ) {
        consumer.accept(Component.literal(String.format(
                "Slows the world to %.1f TPS for %.0f seconds.",
                tickRate,
                durationSeconds
        )).withStyle(ChatFormatting.GRAY));
        // This line describes only the effect of keepPlayerSpeed being true, which use() always
        // passes.
        consumer.accept(Component.literal("You stay at normal speed. Thrown items slow down.")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
