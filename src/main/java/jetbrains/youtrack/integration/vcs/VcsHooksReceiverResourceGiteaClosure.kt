/*
 * Returns an already parsed payload and ignores the string argument to invoke.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.youtrack.integration.vcs.impl.gg.gitea.api.GiteaWebhookPayload

internal class VcsHooksReceiverResourceGiteaClosure(private val payload: GiteaWebhookPayload) : (String) -> Any {
    override fun invoke(it: String): Any {
        return payload
    }
}
