/*
 * Moves every team from the removed group to the staying group.
 */
package jetbrains.jetpass.userManagement.persistence.merge.group

import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
class TeamGroupMergeHandler : GroupMergeHandler {
    override fun merge(removed: XdUserGroup, staying: XdUserGroup) {
        // The loop iterates a toList copy, so removing teams from removed.teams does not change
        // the sequence being walked.
        removed.teams.toList().forEach {
            removed.teams.remove(it)
            staying.teams.add(it)
        }
    }
}
