package jetbrains.youtrack.integration.service

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange

/**
 * Builds the web addresses of a processor's page, its commits and its pull requests.
 */
interface VcsUrlProvider<PROCESSOR : XdVcsChangeProcessor> {
    fun urlOf(processor: PROCESSOR): String
    fun urlOf(processor: PROCESSOR, change: XdVcsChange): String
    fun urlOf(processor: PROCESSOR, pullRequest: XdPullRequest): String
}
