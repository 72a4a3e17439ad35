// Stand-in for Minecraft's StreamMemberEncoder (the game is not served here): a value's own write.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
