/*
 * One page of applications, with data defaulting to an empty list.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

data class SpaceApps(
    val data: List<SpaceApp> = listOf(),
    val next: String?,
    val totalCount: Int
)
