/*
 * Part of the replacement for the app's servers (see ReplacementServer): the account endpoints (Account/...) and the update check.
 */
package stubserver;

import java.util.Map;

class AccountApi {
    static void register(Map<String, Api> routes) {
    }
}
