package jetbrains.youtrack.persistent

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.size
import kotlinx.dnq.xdLink0_N

/**
 * The users who voted for the issue; [XdIssue.votes] holds their number.
 */
val XdIssue.voters: XdMutableQuery<XdUser> by xdLink0_N(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)

fun XdIssue.hasVote(user: XdUser = xdLoggedInUser): Boolean = voters.contains(user)

/**
 * A user may vote once for an issue that is reported, not by a guest and not for an issue that
 * the user reported.
 */
fun XdIssue.canVote(user: XdUser = xdLoggedInUser): Boolean =
        !user.isGuest && !isDraft && user != reporter && !hasVote(user)

fun XdIssue.canUnvote(user: XdUser = xdLoggedInUser): Boolean = !user.isGuest && hasVote(user)

/**
 * Adds the user's vote when the user may vote; else does nothing.
 */
fun XdIssue.addVote(user: XdUser = xdLoggedInUser) {
    if (canVote(user)) {
        voters.add(user)
        votes = voters.size()
    }
}

/**
 * Takes the user's vote back when there is one; else does nothing.
 */
fun XdIssue.removeVote(user: XdUser = xdLoggedInUser) {
    if (canUnvote(user)) {
        voters.remove(user)
        votes = voters.size()
    }
}
