// Stand-in for Minecraft's Identifier (the game is not served here): a namespace and a path.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    public Identifier withPrefix(String prefix) {
        return new Identifier(namespace, prefix + path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
