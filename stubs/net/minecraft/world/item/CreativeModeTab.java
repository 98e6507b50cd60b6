// Stand-in for Minecraft's CreativeModeTab: a titled list of items.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private Component displayName;
    private DisplayItemsGenerator displayItemsGenerator;

    public Component getDisplayName() {
        return displayName;
    }

    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        // Runs the generator again on every call and passes null parameters, unlike Minecraft,
        // which fills items in buildContents.
        displayItemsGenerator.accept(null, item -> items.add(new ItemStack(item)));
        return items;
    }

    public static class Builder {
        private final CreativeModeTab tab = new CreativeModeTab();

        public Builder title(Component title) {
            tab.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            // The icon is ignored here.
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            tab.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return tab;
        }
    }

    public interface DisplayItemsGenerator {
        void accept(Object parameters, Output output);
    }

    public interface Output {
        void accept(Item item);
    }
}
