package jetbrains.youtrack.integration.vcs.impl.github.api

import org.eclipse.egit.github.core.RepositoryHook

/**
 * A repository hook that also sends the events it is triggered by.
 */
class GitHubRepositoryHook : RepositoryHook() {
    var events: List<String>? = null
}
