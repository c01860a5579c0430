/*
 * Wraps a branch comparison's commits, which start as a new GitlabCommits instance and can never
 * be null.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

class GitLabCompareBranches {
  var commits: GitlabCommits = GitlabCommits()
}
