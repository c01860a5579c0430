/*
 * Hands a user's agile boards on to another user when that user is deleted or merged. On deletion,
 * the user's private boards are removed first, and then all remaining ownership and user-level
 * view and update rights go to the successor. On merge, the same rights go to the target, or to
 * XdDeletedUser.get() when the target is a guest.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.user.UserMergeHandler
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdDeletedUser
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class AgileUserMergeHandler : UserMergeHandler {

    override val priority: Int = 100

    override fun userDeleted(deleted: XdUser, successor: XdUser) {
        // Private boards are deleted before the move, so the successor never receives them.
        deletePrivateBoards(deleted)
        moveBoards(deleted, successor)
    }

    override fun userMerged(from: XdUser, into: XdUser) {
        // A guest never takes over boards.
        val target: XdUser = if (into.isGuest) XdDeletedUser.get() else into
        moveBoards(from, target)
    }

    private fun moveBoards(from: XdUser, to: XdUser) {
        XdAgile.query(XdAgile::owner eq from)
                .asIterable()
                .forEach { it.owner = to }

        XdAgile.query(XdAgile::visibleForUsers contains from)
                .asIterable()
                .forEach {
                    it.visibleForUsers.remove(from)
                    it.visibleForUsers.add(to)
                }

        XdAgile.query(XdAgile::updateableByUsers contains from)
                .asIterable()
                .forEach {
                    it.updateableByUsers.remove(from)
                    it.updateableByUsers.add(to)
                }
    }

    /**
     * A board counts as private only when it has no group or user visibility and project-based
     * visibility is not true.
     */
    private fun deletePrivateBoards(creator: XdUser) {
        XdAgile.query((XdAgile::owner eq creator)
                and XdAgile::visibleForGroups.isEmpty()
                and XdAgile::visibleForUsers.isEmpty()
                and (XdAgile::visibleForProjectBased ne true))
                .asSequence()
                .forEach { it.delete() }
    }
}
