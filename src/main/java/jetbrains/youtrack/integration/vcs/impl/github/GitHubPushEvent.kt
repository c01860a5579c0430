/*
 * Immutable push event: repository path, commits (empty by default) and an optional ref.
 */
package jetbrains.youtrack.integration.vcs.impl.github

import org.eclipse.egit.github.core.Commit

data class GitHubPushEvent(val repositoryPath: String, val commits : List<Commit> = emptyList(), val ref: String? = null)
