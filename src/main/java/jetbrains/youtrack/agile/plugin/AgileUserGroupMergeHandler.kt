/*
 * Moves board access references from one user group to another when groups are merged or deleted.
 * It also reports whether any board still references a group through either its visibility list or
 * its update list.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.user.UserGroupMergeHandler
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import kotlinx.dnq.query.isNotEmpty
import org.springframework.stereotype.Component

@Component
class AgileUserGroupMergeHandler : UserGroupMergeHandler {
    override fun groupMerged(from: XdUserGroup, to: XdUserGroup) {
        XdAgile.query(XdAgile::visibleForGroups contains from).asSequence().forEach {
            // The old group is removed before the new one is added, so each matched board ends up
            // referencing the target group.
            it.visibleForGroups.remove(from)
            it.visibleForGroups.add(to)
        }
        XdAgile.query(XdAgile::updateableByGroups contains from).asSequence().forEach {
            it.updateableByGroups.remove(from)
            it.updateableByGroups.add(to)
        }
    }

    override fun groupDeleted(deleted: XdUserGroup, successor: XdUserGroup) {
        // Deletion is handled as a merge into the successor, so boards keep their access through
        // the successor group.
        groupMerged(deleted, successor)
    }

    override fun hasUsages(group: XdUserGroup): Boolean {
        // Returns true when at least one board lists the group in either list.
        return XdAgile.query((XdAgile::visibleForGroups contains group) or (XdAgile::updateableByGroups contains group)).isNotEmpty()
    }
}
