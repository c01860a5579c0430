/*
 * Exposes a stored pull request change as a REST entity: each property reads the persistent change
 * record, and linked records such as the author and parent pull request are wrapped in their own
 * entity types. Reason codes and the reopened flag are computed when read, and access is decided
 * by the parent pull request for the logged-in user.
 */
package jetbrains.youtrack.integration.gap.vcs

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.long_nullable
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.TransactionTracking
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.integration.gap.wrapAsVcsUnresolvedUser
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestChange
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import kotlinx.dnq.query.first

open class PullRequestChange : DatabaseEntity(), TransactionTracking {

    override val xdEntity: XdPullRequestChange by entityDelegate()

    val author: User by readOnlyDelegate {
        // A linked user record is wrapped directly; without one, a placeholder user is built from
        // the raw author name.
        xdEntity.author?.let { XodusDatabase.wrap(User::class.java, it.entity) } ?: wrapAsVcsUnresolvedUser(xdEntity.authorName)
    }

    val userNotFoundReason: Byte by readOnlyDelegate {
        // Reports the stored reason's byte code, or 0 when no reason is set; the hub variant below
        // follows the same rule.
        noUserReason?.code ?: 0.toByte()
    }

    val hubUserNotFoundReason: Byte by readOnlyDelegate {
        noHubUserReason?.code ?: 0.toByte()
    }

    val noUserReason: NoUserReason? by directed_enum(NoUserReason::class.java)
    val noHubUserReason: NoUserReason? by directed_enum(NoUserReason::class.java)

    val fetched: Long? by long_nullable()

    val state: PullRequestState? by directed_enum(PullRequestState::class.java)

    // an open change that isn't the first one of its pull request means the pull request was reopened
    val reopened: Boolean by readOnlyDelegate {
        val currentReview = xdEntity
        val changes = currentReview.parent.changes
        // Compares against the first element of the parent's change list, so that change yields
        // false even while open.
        currentReview.state == XdPullRequestState.OPEN && changes.first() != currentReview
    }

    val pullRequest: PullRequest by readOnlyDelegate {
        XodusDatabase.wrap(PullRequest::class.java, xdEntity.parent.entity)
    }

    override fun canAccess(): Boolean = xdEntity.parent.canAccess(xdLoggedInUser)
}
