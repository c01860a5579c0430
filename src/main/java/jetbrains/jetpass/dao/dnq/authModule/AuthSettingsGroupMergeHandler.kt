/*
 * Called when one user group is merged into another. Every auth module whose auto-join groups
 * include the removed group is repointed to the staying group, so users keep their automatic
 * membership after the merge.
 */
package jetbrains.jetpass.dao.dnq.authModule

import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.merge.group.GroupMergeHandler
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
class AuthSettingsGroupMergeHandler : GroupMergeHandler {
    override fun merge(removed: XdUserGroup, staying: XdUserGroup) {
        // The query result is copied to a list before the loop, so removing links does not change
        // the result being iterated.
        XdAuthModule.query(XdAuthModule::autoJoinGroups contains removed)
            .toList()
            .forEach { module ->
                module.autoJoinGroups.remove(removed)
                module.autoJoinGroups.add(staying)
            }
    }
}
