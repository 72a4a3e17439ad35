// Stand-in for Minecraft's ResourceKey (the game is not served here): a registry entry's name.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    public static <T> ResourceKey<T> create(String registry, String path) {
        return new ResourceKey<>(Identifier.withDefaultNamespace(registry), Identifier.withDefaultNamespace(path));
    }
}
