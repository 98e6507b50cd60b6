// Stand-in for Brigadier's ArgumentBuilder: also the node of the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    final String name;
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    ArgumentBuilder(String name) {
        this.name = name;
    }

    /** The word's value, or null when the word is not this node's. */
    abstract Object parse(String word) throws CommandSyntaxException;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T then(ArgumentBuilder<S, ?> argument) {
        children.add(argument);
        return self();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    /** Runs words[index..] through the first child that takes each word. */
    public int run(S source, String[] words, int index, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandSyntaxException error = new CommandSyntaxException(() -> "Unknown or incomplete command");
        if (index == words.length) {
            if (command != null) {
                return command.run(new CommandContext<>(source, arguments));
            }
        } else {
            // Children are tried in the order added, and the first whose parse gives non-null
            // wins; Brigadier instead takes a literal child that matches the word over any
            // argument children.
            for (ArgumentBuilder<S, ?> child : children) {
                Object value = null;
                try {
                    value = child.requirement.test(source) ? child.parse(words[index]) : null;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
                if (value != null) {
                    arguments.put(child.name, value);
                    return child.run(source, words, index + 1, arguments);
                }
            }
        }
        throw error;
    }
}
