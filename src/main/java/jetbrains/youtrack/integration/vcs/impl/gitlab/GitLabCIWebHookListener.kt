/*
 * Keeps the GitLab webhook in step with build tracking. When a changes processor goes from no
 * build processors to at least one, it asks the REST client to update the webhook with that
 * processor's credentials. Adding or removing more build processors later does not touch the
 * webhook.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.isNotEmpty
import org.springframework.stereotype.Component

@Component
class GitLabCIWebHookListener(
    private val gitlabService: GitLabService
) : SelfRegisteredXdListener<XdGitLabChangesProcessor>() {
    override fun updatedSync(old: XdGitLabChangesProcessor, current: XdGitLabChangesProcessor) {
        if(old.buildProcessors.isEmpty() && current.buildProcessors.isNotEmpty()) {
            gitlabService.rest(current).updateWebhook(current.credentials)
        }
    }
}
