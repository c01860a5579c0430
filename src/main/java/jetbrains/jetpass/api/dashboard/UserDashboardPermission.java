/*
 * A dashboard permission held by a single user.
 */
package jetbrains.jetpass.api.dashboard;

import jetbrains.jetpass.api.authority.User;

public interface UserDashboardPermission extends DashboardPermission {
    User getUser();
}
