/*
 * Part of the replacement for the app's servers (see ReplacementServer): tasks, undo, class results, reports, error analysis and the student answers.
 */
package stubserver;

import java.util.Map;

class ManageApi {
    static void register(Map<String, Api> routes) {
    }
}
