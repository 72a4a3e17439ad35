package dev.dradavio.minecraft.core.config;

import com.google.gson.JsonObject;

/**
 * Turns a whole config file into a root and back. The file holds the server section under
 * "server"; the subclass handles what lies inside it.
 */
public abstract class ServerOnlyJsonConfigAdapter<R extends ServerOnlyJsonConfigRoot<R, S>, S> {
    private static final String SERVER_KEY = "server";

    public abstract R defaults();

    protected abstract S decodeServer(JsonObject json, S defaults);

    protected abstract S sanitizeServer(S value, S defaults);

    protected abstract JsonObject encodeServer(S server);

    /**
     * A missing or mistyped server section decodes from null, so every field takes its default.
     */
    public R decode(JsonObject json) {
        R defaults = defaults();
        return defaults.withServer(decodeServer(JsonConfigUtil.object(json, SERVER_KEY), defaults.server()));
    }

    public R sanitize(R value) {
        R defaults = defaults();
        return defaults.withServer(sanitizeServer(value.server(), defaults.server()));
    }

    public JsonObject encode(R value) {
        JsonObject json = new JsonObject();
        json.add(SERVER_KEY, encodeServer(value.server()));
        return json;
    }
}
