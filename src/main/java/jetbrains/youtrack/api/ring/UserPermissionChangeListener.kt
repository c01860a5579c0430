/*
 * Callback for permission changes, either for specific users or in general.
 */
package jetbrains.youtrack.api.ring

import jetbrains.youtrack.core.persistent.user.XdUser

interface UserPermissionChangeListener {

    fun permissionsChanged(users: Sequence<XdUser>)
    fun permissionsChanged()

}
