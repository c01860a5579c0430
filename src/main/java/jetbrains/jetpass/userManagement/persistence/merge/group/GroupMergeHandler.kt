/*
 * One step of merging a removed group's data into the staying group.
 */
package jetbrains.jetpass.userManagement.persistence.merge.group

import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup

interface GroupMergeHandler {
    fun merge(removed: XdUserGroup, staying: XdUserGroup)
}
