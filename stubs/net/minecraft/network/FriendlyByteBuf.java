// Stand-in for Minecraft's FriendlyByteBuf (the game is not served here): the bytes of one packet,
// read back in the order they were written.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private ByteBuffer readable;

    public FriendlyByteBuf writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        written.writeBytes(ByteBuffer.allocate(Integer.BYTES).putInt(bytes.length).array());
        written.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        if (readable == null) {
            readable = ByteBuffer.wrap(written.toByteArray());
        }
        byte[] bytes = new byte[readable.getInt()];
        readable.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
