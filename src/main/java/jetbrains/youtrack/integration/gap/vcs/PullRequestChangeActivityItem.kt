/*
 * Turns an event whose target is a pull request change into a creation-only activity item. The
 * change is the single added element and nothing is removed. The author and the parent pull
 * request are read from the stored change.
 */
package jetbrains.youtrack.integration.gap.vcs

import jetbrains.charisma.persistence.user.User
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.gaprest.impl.CreatedDeletedActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.integration.gap.wrapAsVcsUnresolvedUser
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestChange
import kotlinx.dnq.toXd

@RestInternal
open class PullRequestChangeActivityItem(
        _event: Event? = null
) : CreatedDeletedActivityItem<PullRequestChange>(_event) {
    /**
     * Built from the target's id string plus a fixed suffix, so the same target change always
     * yields the same id.
     */
    override val id: String
        get() = targetPullRequestChange.toIdString() + ".0-0"

    private val targetPullRequestChange: Entity by lazy { event.target }
    /**
     * Both lazy values read the event target once and reuse it in every getter below.
     */
    private val xdTargetPullRequestChange by lazy { targetPullRequestChange.toXd<XdPullRequestChange>() }

    override val added: List<PullRequestChange>
        get() = listOf<PullRequestChange>(XodusDatabase.wrap(PullRequestChange::class.java, targetPullRequestChange))

    override val removed: List<PullRequestChange>
        get() = emptyList<PullRequestChange>()

    override val author: User
        get() = xdTargetPullRequestChange.author?.entity?.let { XodusDatabase.wrap(User::class.java, it) }
                ?: wrapAsVcsUnresolvedUser(xdTargetPullRequestChange.authorName)

    val pullRequest: PullRequest
        get() = XodusDatabase.wrap(PullRequest::class.java, xdTargetPullRequestChange.parent.entity)
}
