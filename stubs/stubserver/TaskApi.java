/*
 * Part of the replacement for the app's servers (see ReplacementServer): a task's questions (GetStuTaskDetails, GetWrongQuestions).
 */
package stubserver;

import java.util.Map;

class TaskApi {
    static void register(Map<String, Api> routes) {
    }
}
