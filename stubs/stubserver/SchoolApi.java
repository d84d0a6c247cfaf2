/*
 * Part of the replacement for the app's servers (see ReplacementServer): school messages, avatar upload, feedback.
 */
package stubserver;

import java.util.Map;

class SchoolApi {
    static void register(Map<String, Api> routes) {
    }
}
