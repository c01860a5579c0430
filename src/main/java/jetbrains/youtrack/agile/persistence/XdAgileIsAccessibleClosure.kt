/*
 * Exposes one shared reference to the user group's allUsersGroup property.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.persistent.user.XdUserGroup

internal object XdAgileIsAccessibleClosure {
    val property = XdUserGroup::allUsersGroup
}
