package com.renvanix.plate.model.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Fills REST models (see RestClass) from the server's JSON with gson: the fields are named as the
 * JSON keys. A String field also takes a JSON object or array, as its JSON text, so that
 * BaseResponse keeps its "result" whole for a second parse into the data model.
 * A body that does not fit the model throws JSONException, as a malformed body does.
 */
public class JsonTools {

    /**
     * Registering for String.class routes every String field of every model through TextAdapter,
     * so this one shared instance serves all parses.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(String.class, new TextAdapter())
            .create();

    /**
     * Fills one object of the class from a JSON object.
     */
    public static <T> T jsonParseCollection(JSONObject json, Class<T> clazz) throws JSONException {
        try {
            // The org.json object goes back to text for gson; JSON keys with no matching field are
            // skipped.
            return GSON.fromJson(json.toString(), clazz);
        } catch (JsonParseException e) {
            throw wrap(clazz, e);
        }
    }

    /**
     * Fills a list of objects of the class from a JSON array.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonParseCollection(JSONArray json, Class<T> clazz) throws JSONException {
        try {
            // The cast holds because the Type built here is List of clazz, so gson builds a list
            // of that element type.
            return (List<T>) GSON.fromJson(json.toString(),
                    TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            throw wrap(clazz, e);
        }
    }

    private static JSONException wrap(Class<?> clazz, JsonParseException e) {
        JSONException jsonException = new JSONException(clazz.getSimpleName() + ": " + e.getMessage());
        // Keeping the gson exception as the cause keeps its message and stack in the trace.
        jsonException.initCause(e);
        return jsonException;
    }

    /**
     * Strings as gson reads them, plus objects and arrays as their JSON text.
     */
    private static class TextAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            // Plain strings are written as strings; text taken from an object is written back as a
            // string, not as JSON.
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                case BEGIN_OBJECT:
                case BEGIN_ARRAY:
                    // Reads the whole subtree and returns its compact JSON text, e.g. { "a": 1 }
                    // becomes {"a":1}.
                    return JsonParser.parseReader(in).toString();
                case BOOLEAN:
                    return Boolean.toString(in.nextBoolean());
                default:
                    // Numbers come back as their written text, e.g. 1.50 stays "1.50".
                    return in.nextString();
            }
        }
    }
}
