/*
 * Moves the icon to the staying group only when that group has none; otherwise both groups keep
 * their own icons.
 */
package jetbrains.jetpass.userManagement.persistence.merge.group

import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import org.springframework.stereotype.Component

@Component
class IconGroupMergeHandler : GroupMergeHandler {
    override fun merge(removed: XdUserGroup, staying: XdUserGroup) {
        if(staying.icon == null && removed.icon != null) {
            staying.icon = removed.icon
            removed.icon = null
        }
    }
}
