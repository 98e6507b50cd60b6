// Stand-in for Minecraft's Player: holds one item.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class Player {
    private ItemStack itemInHand;

    public ItemStack getItemInHand(InteractionHand hand) {
        return itemInHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        itemInHand = stack;
    }
}
