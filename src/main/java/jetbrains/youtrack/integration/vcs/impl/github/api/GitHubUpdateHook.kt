/*
 * Hook update body naming the subscribed events; active defaults to true.
 */
package jetbrains.youtrack.integration.vcs.impl.github.api

class GitHubUpdateHook(
        val events: List<String>,
        val active: Boolean = true)
