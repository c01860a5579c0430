/*
 * A list of GitLabCommit objects, typed as its own class.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

class GitlabCommits : ArrayList<GitLabCommit>()
