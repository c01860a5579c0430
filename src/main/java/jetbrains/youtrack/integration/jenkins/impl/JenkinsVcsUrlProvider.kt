/*
 * Builds Jenkins web paths for a change processor's view, job and commits, plus absolute build
 * links on a server. Commit paths are relative and join nested job segments with "/job/". Pull
 * request paths are not supported and throw.
 */
package jetbrains.youtrack.integration.jenkins.impl

import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsChangeProcessor
import jetbrains.youtrack.integration.persistence.XdVcsServer
import jetbrains.youtrack.integration.persistence.buildId
import jetbrains.youtrack.integration.persistence.buildTypeId
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.AbstractVcsUrlProvider
import jetbrains.youtrack.integration.service.BuildUrlProvider

object JenkinsVcsUrlProvider : AbstractVcsUrlProvider<XdJenkinsChangeProcessor>(), BuildUrlProvider {

    // Nested job names ("a/b") map to Jenkins paths "a/job/b"
    override fun relativeVcsURL(processor: XdJenkinsChangeProcessor, vcsItem: XdVcsChange) =
        "me/my-views/view/${processor.view}/job/${processor.job.split("/").joinToString("/job/")}/${vcsItem.id}/last-changes/commit/${vcsItem.version}"

    /**
     * Only the processor's view goes into this path, with no job segment.
     */
    override fun relativeVcsURL(processor: XdJenkinsChangeProcessor) = "me/my-views/view/${processor.view}"

    override fun relativePullRequestURL(processor: XdJenkinsChangeProcessor, vcsItem: XdPullRequest): String {
        // Any request for a pull request URL throws, because this provider gives no path for pull
        // requests.
        throw UnsupportedOperationException()
    }

    /**
     * For buildTypeId "app" and buildId "42", the result is the server url followed by
     * "/job/app/42". Unlike the commit path, buildTypeId is not split on "/".
     */
    override fun buildHref(server: XdVcsServer, build: XdBuild): String {
        val url = server.url
        return "$url/job/${build.buildTypeId}/${build.buildId}"
    }
}
