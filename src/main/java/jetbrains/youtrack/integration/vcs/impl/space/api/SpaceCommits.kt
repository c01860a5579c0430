/*
 * One page of commits, with data defaulting to an empty list.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

data class SpaceCommits(
    val data: List<SpaceCommit> = listOf(),
    val next: String?,
    val totalCount: Int
)
