/*
 * Part of the replacement for the app's servers (see ReplacementServer): one request, its form
 * fields (urlencoded or multipart, with the multipart files apart) and the server's state.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class Request {
    public final String path;
    public final Map<String, String> form = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final State state;
    /** The address the app reached, such as http://127.0.0.1:8080, for the links a reply gives. */
    public String base;

    Request(String path, State state) {
        this.path = path;
        this.state = state;
    }

    /** The form field, or null when the app did not send it. */
    public String get(String name) {
        return form.get(name);
    }
}
