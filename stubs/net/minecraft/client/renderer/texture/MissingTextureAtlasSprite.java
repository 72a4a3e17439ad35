// Stand-in for Minecraft's MissingTextureAtlasSprite (the game is not served here): the sprite
// shown when a texture is missing.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class MissingTextureAtlasSprite {
    private MissingTextureAtlasSprite() {
    }

    public static Identifier getLocation() {
        return Identifier.withDefaultNamespace("missingno");
    }
}
