/*
 * Holds the project id that getCommits takes after a lookup by key.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

data class SpaceProject(
    val id: String
)
