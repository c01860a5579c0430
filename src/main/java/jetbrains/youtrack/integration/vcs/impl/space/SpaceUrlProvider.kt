/*
 * Builds Space web paths from a processor's path, read as project key then repository key: path
 * "PRJ/repo" gives "p/PRJ/code/repo" and, with hash "abc", "p/PRJ/code/repo/revision/abc".
 */
package jetbrains.youtrack.integration.vcs.impl.space

import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.vcs.impl.AbstractVcsHostingUrlProvider
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceChangesProcessor

object SpaceUrlProvider : AbstractVcsHostingUrlProvider<XdSpaceChangesProcessor>() {

    override fun relativePullRequestURL(processor: XdSpaceChangesProcessor, vcsItem: XdPullRequest): String {
        TODO("Space pull requests not supported")
    }

    override fun relativeVcsURL(processor: XdSpaceChangesProcessor): String  =
        processor.meta().let { (project, repo) -> "p/$project/code/$repo" }

    override fun relativeVcsURL(processor: XdSpaceChangesProcessor, hash: String?): String =
        processor.meta().let { (project, repo) -> "p/$project/code/$repo/revision/$hash" }

    /**
     * A null path throws IllegalStateException, a path without a slash fails at it[1], and
     * segments after the second are ignored.
     */
    private fun XdSpaceChangesProcessor.meta() = checkNotNull(path) { "Path cannot be null" }.split("/").let {
        it.first() to it[1] // projectKey:String, repositoryKey:String
    }
}
