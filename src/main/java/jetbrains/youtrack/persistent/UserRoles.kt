package jetbrains.youtrack.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.security.XdUserRole
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N

/**
 * The roles given to the user directly (not through a group). Deleting the user deletes them.
 */
val XdUser.userRoles: XdMutableQuery<XdUserRole> by xdLink0_N(XdUserRole::user, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * The roles given to the members of the group. Deleting the group deletes them.
 */
val XdUserGroup.groupRoles: XdMutableQuery<XdUserRole> by xdLink0_N(XdUserRole::userGroup, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
