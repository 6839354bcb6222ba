// Stand-in for Mojang's Brigadier (not served by any registry): only what the mod's files call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** A single word. */
public class StringArgumentType implements ArgumentType<String> {

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) {
        // Accepts any characters; Brigadier's word() restricts them.
        return word;
    }
}
