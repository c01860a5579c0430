/*
 * Builds GitLab web links for merge requests, commits and pipeline builds from a processor's
 * server URL and repository path.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.youtrack.integration.persistence.XdVcsServer
import jetbrains.youtrack.integration.persistence.buildId
import jetbrains.youtrack.integration.persistence.buildTypeId
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.service.BuildUrlProvider
import jetbrains.youtrack.integration.vcs.impl.VcsHostingUrlProvider
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor

object GitLabUrlProvider : VcsHostingUrlProvider<XdGitLabChangesProcessor>(), BuildUrlProvider {

  override fun relativePullRequestURL(processor: XdGitLabChangesProcessor, vcsItem: XdPullRequest): String {
    // for predefined (gitlab.com) pr url is https://gitlab.com/path/to/repo/-/merge_requests/<pr-id>
    val isPredefined = processor.server.url.removeSuffix("/") == "https://gitlab.com".removeSuffix("/")
    return "${processor.path}/${if (isPredefined) "-/merge_requests" else "merge_requests"}/${vcsItem.id}"
  }

  override val commitPrefix: String
    get() = "commit"

  override val pullRequestPrefix: String
    get() = ""

  override fun buildHref(server: XdVcsServer, build: XdBuild) =
    "${server.url.removeSuffix("/")}/${build.buildTypeId}/-/pipelines/${build.buildId}"
}
