// Stand-in for Minecraft's MutableComponent (the game is not served here): text with appended
// parts and styles.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final Supplier<String> contents;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(Supplier<String> contents) {
        this.contents = contents;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        style.addAll(List.of(formats));
        return this;
    }

    public Set<ChatFormatting> getStyle() {
        return Set.copyOf(style);
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents.get());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(contents);
        copy.siblings.addAll(siblings);
        copy.style.addAll(style);
        return copy;
    }
}
