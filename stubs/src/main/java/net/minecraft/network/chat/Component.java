// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import net.minecraft.locale.Language;

/** A chat text: a literal or a translation key with arguments, followed by appended parts. */
public class Component {
    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, false, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, true, args);
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** The text as shown: translations resolved with their arguments, appended parts after. */
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (translatable) {
            // String.format accepts more placeholders than the %s and %1$s forms that Minecraft's
            // translations allow.
            String pattern = Language.getInstance().getOrDefault(text);
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            }
            try {
                out.append(String.format(Locale.ROOT, pattern, shown));
            } catch (IllegalFormatException e) {
                out.append(pattern);
            }
        } else {
            out.append(text);
        }
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }
}
