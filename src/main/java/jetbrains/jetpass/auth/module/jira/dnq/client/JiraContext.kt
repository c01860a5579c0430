/*
 * Holds an optional override for JIRA requests. responseWith installs a handler and returns a
 * Closeable whose close clears it, so the override lasts only within that scope.
 */
package jetbrains.jetpass.auth.module.jira.dnq.client

import java.io.Closeable

import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails

class JiraContext {

    var requestJira: ((String, String) -> JiraUserDetails?)? = null

    fun responseWith(handler: (String, String) -> JiraUserDetails?): Closeable {
        requestJira = handler
        return JiraContextScope(this)
    }

    private class JiraContextScope(val context: JiraContext) : Closeable {
        override fun close() {
            context.requestJira = null
        }
    }
}
