/*
 * Creates one JIRA client per set of module settings, sharing the injected web target cache and
 * auth module DAO. When a JiraContext is supplied, the real client is wrapped in a proxy that
 * consults the context on each call, so responses can be substituted while a handler is set.
 */
package jetbrains.jetpass.auth.module.jira.dnq.client

import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraAuthModule
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache

class JiraClientFactoryImpl(
        private val webTargetCache: WebTargetCache,
        private val daoContainer: JetPassDAOContainer,
        private val context: JiraContext?
) : JiraClientFactory {
    override fun createClient(settings: XdJiraAuthModule): JiraClient = JiraClientImpl(
            settings,
            webTargetCache,
            daoContainer.jetPassAuthModuleDAO
    ).let { if (context === null) it else JiraClientMockProxy(context, it)}

    private class JiraClientMockProxy(val context: JiraContext, val client: JiraClient) : JiraClient {
        // A configured handler answers on its own, even with null; otherwise the real client is asked
        override fun requestJira(username: String, password: String): JiraUserDetails? = context
                .requestJira
                .let { if (it != null) it(username, password) else client.requestJira(username, password) }

    }
}
