/*
 * An identified entry that points to one dashboard.
 */
package jetbrains.jetpass.api.dashboard;

import jetbrains.jetpass.api.IdItem;

public interface UserDashboard extends IdItem {
    Dashboard getDashboard();
}
