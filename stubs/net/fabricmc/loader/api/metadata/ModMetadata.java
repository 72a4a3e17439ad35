// Stand-in for Fabric Loader's ModMetadata (not served here): read from the mod's fabric.mod.json.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Optional;

import net.fabricmc.loader.api.Version;

public final class ModMetadata {
    private final JsonObject json;

    public ModMetadata(JsonObject json) {
        this.json = json;
    }

    public String getId() {
        return json.get("id").getAsString();
    }

    public Version getVersion() {
        return () -> json.get("version").getAsString();
    }

    public ContactInformation getContact() {
        JsonObject contact = json.has("contact") ? json.getAsJsonObject("contact") : new JsonObject();
        return key -> Optional.ofNullable(contact.get(key)).map(JsonElement::getAsString);
    }
}
