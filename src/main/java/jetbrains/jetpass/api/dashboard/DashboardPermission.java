/*
 * A dashboard permission; its subtypes name the user, group or team that holds it.
 */
package jetbrains.jetpass.api.dashboard;

import jetbrains.jetpass.api.IdItem;

public interface DashboardPermission extends IdItem {
    String getPermission();
}
