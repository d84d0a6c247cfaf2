/*
 * Part of the replacement for the app's servers (see ReplacementServer): all that the server
 * knows. It starts from seed.json beside this file and changes only through what the app posts.
 * Records are JSON objects in the arrays of `data`; `files` holds what the server serves under
 * /Files/ (uploads, and question media named in the seed under "files").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class State {
    public final JsonObject data;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public State() {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        JsonObject seeded = data.has("files") ? data.getAsJsonObject("files") : new JsonObject();
        for (Map.Entry<String, JsonElement> f : seeded.entrySet()) {
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        }
    }

    /** The array of that name, made empty when the seed has none. */
    public JsonArray array(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first record of the array whose field equals the value, or null. */
    public JsonObject find(String array, String field, String value) {
        for (JsonElement e : array(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The field as text, or "" when the record lacks it or holds null. */
    public static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** A reply as the app reads it: Success, Data (a JSON value, a text or null) and Message (or null). */
    public static JsonObject reply(boolean success, Object data, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", success);
        if (data instanceof JsonElement) {
            reply.add("Data", (JsonElement) data);
        } else {
            reply.addProperty("Data", (String) data);
        }
        reply.addProperty("Message", message);
        return reply;
    }

    /** The time now, as the records hold it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user of the request's UserID when its Token is that user's current one, or null. */
    public static JsonObject loggedIn(Request r) {
        JsonObject user = r.state.find("users", "UserID", r.get("UserID"));
        return user != null && !text(user, "Token").isEmpty() && text(user, "Token").equals(r.get("Token")) ? user : null;
    }

    /** A new id for the array: one more than the largest number in its field. */
    public int nextId(String array, String field) {
        int max = 0;
        for (JsonElement e : array(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) {
                max = Math.max(max, o.get(field).getAsInt());
            }
        }
        return max + 1;
    }
}
