/*
 * Part of the replacement for the app's servers (see ReplacementServer): one endpoint.
 * It returns a JsonElement (sent as JSON), a String (sent as it is) or a byte[] (sent as a file).
 */
package stubserver;

public interface Api {
    Object call(Request request) throws Exception;
}
