package dev.dradavio.minecraft.core.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

/**
 * Field readers for config decoding. Each gives the fallback for a null object, a missing key or a
 * value of the wrong type, so one bad field never loses the rest of the file.
 */
public final class JsonConfigUtil {
    private JsonConfigUtil() {
    }

    public static boolean bool(JsonObject json, String key, boolean fallback) {
        JsonPrimitive value = primitive(json, key);
        return value != null && value.isBoolean() ? value.getAsBoolean() : fallback;
    }

    public static int integer(JsonObject json, String key, int fallback) {
        JsonPrimitive value = primitive(json, key);
        return value != null && value.isNumber() ? value.getAsInt() : fallback;
    }

    /**
     * Returns null when the key holds no object, which the readers above treat as all missing.
     */
    public static JsonObject object(JsonObject json, String key) {
        return json != null && json.get(key) instanceof JsonObject object ? object : null;
    }

    /**
     * Present text goes to the parser, whose answer stands even when null; sanitizing repairs that.
     */
    public static <E extends Enum<E>> E enumValue(JsonObject json, String key, E fallback, Function<String, E> parser) {
        JsonPrimitive value = primitive(json, key);
        return value != null && value.isString() ? parser.apply(value.getAsString()) : fallback;
    }

    private static JsonPrimitive primitive(JsonObject json, String key) {
        return json != null && json.get(key) instanceof JsonPrimitive primitive ? primitive : null;
    }
}
