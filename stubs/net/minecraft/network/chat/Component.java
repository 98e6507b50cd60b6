// Stand-in for Minecraft's Component: chat text; a translatable one reads as its key.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.ChatFormatting;

public final class Component implements Message {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component translatable(String key) {
        return new Component(key);
    }

    public Component withStyle(ChatFormatting format) {
        // The style is dropped, unlike Minecraft.
        return this;
    }

    @Override
    public String getString() {
        return text;
    }
}
