/*
 * Turns relative paths from concrete providers into absolute links for a processor's page, a
 * commit and a pull request. Each urlOf trims the processor's server url, adds one slash and
 * appends the subclass's path, so that path should give the part after the server root.
 */
package jetbrains.youtrack.integration.service

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange

/**
 * Joins the server URL (without its trailing slash) and the path that the subclass gives.
 */
abstract class AbstractVcsUrlProvider<PROCESSOR : XdVcsChangeProcessor> : VcsUrlProvider<PROCESSOR> {
    abstract fun relativeVcsURL(processor: PROCESSOR, vcsItem: XdVcsChange): String

    abstract fun relativeVcsURL(processor: PROCESSOR): String

    abstract fun relativePullRequestURL(processor: PROCESSOR, vcsItem: XdPullRequest): String

    protected fun getFixedServerURL(processor: PROCESSOR): String = processor.server.url.removeSuffix("/")

    override fun urlOf(processor: PROCESSOR): String = "${getFixedServerURL(processor)}/${relativeVcsURL(processor)}"

    override fun urlOf(processor: PROCESSOR, change: XdVcsChange): String = "${getFixedServerURL(processor)}/${relativeVcsURL(processor, change)}"

    override fun urlOf(processor: PROCESSOR, pullRequest: XdPullRequest): String = "${getFixedServerURL(processor)}/${relativePullRequestURL(processor, pullRequest)}"
}
