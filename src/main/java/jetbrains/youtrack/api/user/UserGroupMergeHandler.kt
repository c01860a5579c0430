/*
 * Callback run when a group is merged or deleted, and reporting whether it is still used.
 */
package jetbrains.youtrack.api.user

import jetbrains.youtrack.core.persistent.user.XdUserGroup

interface UserGroupMergeHandler {

  fun groupMerged(from: XdUserGroup, to: XdUserGroup)

  fun groupDeleted(deleted: XdUserGroup, successor: XdUserGroup)

  fun hasUsages(group: XdUserGroup): Boolean
}
