/*
 * Picks one survivor from a set of local users and folds the others into it through
 * userMergeHandlers. A guest or root user is chosen first; otherwise the chosen user is the one
 * not marked for deletion that reported the most issues. Each other user is merged or deleted
 * according to its markers, and the survivor's merge marker is cleared last.
 */
package jetbrains.youtrack.ring.sync

import jetbrains.youtrack.api.user.userMergeHandlers
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.size
import mu.KLogging

class RingUserMerger {
    companion object : KLogging()

    fun merge(all: Iterable<XdUser>): XdUser {
        return findHolyCow(all)
            ?.let { performMerge(it, all - it) }
            ?: run {
                val bestMatch = findOptimalMergeTarget(all)
                performMerge(bestMatch, all - bestMatch)
            }
    }

    private fun performMerge(target: XdUser, victims: Iterable<XdUser>): XdUser = target.also {
        victims.forEach {
            // The merge marker is checked first, so a user with both markers is merged rather than
            // deleted.
            if (it.shouldBeMerged()) {
                logger.info("Merging user ${it.login} into ${target.login}")
                userMergeHandlers.merge(it, target)
            } else if (it.shouldBeDeleted()) {
                logger.info("Removing user ${it.login} with a successor ${target.login}")
                userMergeHandlers.deleteWithSuccessor(it, target)
            } else {
                logger.warn("User ${it.login} has been selected for merge, but has no active merge marker")
            }
        }
        target.clearMergeMarker()
    }

    // A guest or root user always wins the merge
    private fun findHolyCow(users: Iterable<XdUser>): XdUser? = users.firstOrNull { it.isGuest || it.root }

    // The remaining user who reported the most issues
    private fun findOptimalMergeTarget(users: Iterable<XdUser>): XdUser {
        // sortedBy is ascending and stable, so last() takes the highest count, and on a tie the
        // later user in input order. With counts 3, 5 and 5, the second user with 5 wins. If every
        // user is marked for deletion, the list is empty and last() throws NoSuchElementException.
        return users
            .filter { !it.shouldBeDeleted() }
            .sortedBy { user -> XdIssue.all().filter { it.reporter.eq(user) }.size() }.last()
    }
}
