package jetbrains.jetpass.auth.module.jira.dnq.dao

import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraAuthModule
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.authModule.JetPassExternalPasswordAuthModule

/**
 * Exposes the stored Jira module settings through the REST API type; Jira adds nothing to the
 * external password module.
 */
class JetPassJiraAuthModule(xdModule: XdJiraAuthModule,
                            container: JetPassDAOContainer) : JetPassExternalPasswordAuthModule<XdJiraAuthModule>(xdModule, container), JiraAuthModule
