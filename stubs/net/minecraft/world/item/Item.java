// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class Item {
    public Item(Properties properties) {
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay,
            Consumer<Component> tooltipAdder, TooltipFlag flag) {
    }

    /**
     * These setters ignore their arguments, unlike Minecraft, which keeps the id, stack size and
     * rarity.
     */
    public static class Properties {
        public Properties setId(ResourceKey<Item> id) {
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            return this;
        }

        public Properties rarity(Rarity rarity) {
            return this;
        }
    }

    public interface TooltipContext {
    }
}
