// Stand-in for Brigadier's FloatArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class FloatArgumentType {
    public static ArgumentType<Float> floatArg(float min, float max) {
        return word -> {
            float value;
            try {
                value = Float.parseFloat(word);
            } catch (NumberFormatException e) {
                // A non-number becomes NaN and gets the range message below; Brigadier reports it
                // as an invalid float instead.
                value = Float.NaN;
            }
            if (!(value >= min && value <= max)) {
                throw new CommandSyntaxException(() -> "Expected a float from " + min + " to " + max + ", found '" + word + "'");
            }
            return value;
        };
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }
}
