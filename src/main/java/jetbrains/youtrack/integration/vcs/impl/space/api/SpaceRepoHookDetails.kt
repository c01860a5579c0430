/*
 * Holds push details: whether the push is initial, the updated and added heads, the commits and
 * their changes.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

class SpaceRepoHookDetails {
    var initial: Boolean = false
    var updatedHeads: List<SpaceRepoHead>? = null
    var addedHeads: List<SpaceRepoHead>? = null
    var totalNewCommits: Int = 0
    var commits: List<SpaceCommit> = listOf()
    var changes: List<SpaceCommitChange>? = null
}
