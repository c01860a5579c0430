/*
 * A dashboard permission held by a user group.
 */
package jetbrains.jetpass.api.dashboard

import jetbrains.jetpass.api.authority.UserGroup

interface UserGroupDashboardPermission : DashboardPermission {
    val userGroup: UserGroup?
}
