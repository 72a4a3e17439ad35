// Stand-in for Minecraft's Component (the game is not served here): text, literal or looked up in
// the language file when read.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(() -> {
            String pattern = Language.getInstance().getOrDefault(key);
            Object[] values = Arrays.stream(args).map(arg -> arg instanceof Component text ? text.getString() : arg).toArray();
            try {
                return String.format(pattern, values);
            } catch (IllegalFormatException e) {
                return pattern;
            }
        });
    }
}
