/*
 * Part of the replacement for the app's servers (see ReplacementServer): classes, system time, units and adding tasks (TeacherTask/...).
 */
package stubserver;

import java.util.Map;

class AssignApi {
    static void register(Map<String, Api> routes) {
    }
}
