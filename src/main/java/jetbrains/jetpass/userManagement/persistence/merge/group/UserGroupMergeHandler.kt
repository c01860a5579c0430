/*
 * Adds every member of the removed group to the staying group's users.
 */
package jetbrains.jetpass.userManagement.persistence.merge.group

import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.query.addAll
import org.springframework.stereotype.Component

@Component
class UserGroupMergeHandler : GroupMergeHandler {
    override fun merge(removed: XdUserGroup, staying: XdUserGroup) {
        // Unlike the team and role handlers, this handler removes nothing from removed.users.
        staying.users.addAll(removed.users)
    }
}
