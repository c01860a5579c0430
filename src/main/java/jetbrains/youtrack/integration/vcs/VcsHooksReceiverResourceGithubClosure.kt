/*
 * Parses the captured JSON text into a GitHubPayload with GsonUtils on every call; the string
 * argument is ignored.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.youtrack.integration.vcs.impl.github.api.GitHubPayload

import org.eclipse.egit.github.core.client.GsonUtils

internal class VcsHooksReceiverResourceGithubClosure(private val bean: String) : (String) -> Any {
    override fun invoke(it: String): Any {
        return GsonUtils.fromJson(bean, GitHubPayload::class.java)
    }
}
