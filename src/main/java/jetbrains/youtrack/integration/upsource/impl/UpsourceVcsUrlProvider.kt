/*
 * Builds Upsource links relative to a processor's hub resource key, one for a revision and one for
 * the project view; pull request links are not supported.
 */
package jetbrains.youtrack.integration.upsource.impl

import java.net.URLEncoder

import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.AbstractVcsUrlProvider
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceChangesProcessor

object UpsourceVcsUrlProvider : AbstractVcsUrlProvider<XdUpsourceChangesProcessor>() {

    override fun relativeVcsURL(processor: XdUpsourceChangesProcessor, vcsItem: XdVcsChange): String {
        // Encoding keeps characters such as '/' or spaces in the version from breaking the path,
        // so "a b" becomes "a+b".
        val encodedVersion = URLEncoder.encode(vcsItem.version, "UTF-8")
        return "${processor.upsourceHubResourceKey}/revision/$encodedVersion"
    }

    override fun relativeVcsURL(processor: XdUpsourceChangesProcessor): String {
        return "${processor.upsourceHubResourceKey}/view"
    }

    override fun relativePullRequestURL(processor: XdUpsourceChangesProcessor, vcsItem: XdPullRequest): String {
        throw UnsupportedOperationException()
    }

}
