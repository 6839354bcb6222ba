// Stand-in for Mojang's Brigadier (not served by any registry): only what the mod's files call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A small real command tree: literals and typed arguments, one word each, walked from the roots. */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * The input is split on runs of spaces, and each child is tried on one whole word in
     * registration order, with the first child that parses being taken; Brigadier itself reads
     * arguments from a StringReader and prefers a matching literal over an argument.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> level = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException argumentError = null;
            for (ArgumentBuilder<S, ?> child : level) {
                try {
                    Object value = child.parse(word);
                    if (value != null) arguments.put(child.getName(), value);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    argumentError = e.getMessage() != null ? e : argumentError;
                }
            }
            if (next == null) {
                throw argumentError != null ? argumentError
                        : new CommandSyntaxException(node == null ? "Unknown or incomplete command, see below for error"
                                : "Incorrect argument for command");
            }
            node = next;
            level = next.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
