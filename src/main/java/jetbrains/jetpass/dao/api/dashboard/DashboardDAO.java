/*
 * Mutable data access for dashboards. It offers a guest dashboard lookup that may return null,
 * permission add, remove and update operations scoped to a given dashboard, and a bulk ordering
 * call.
 */
package jetbrains.jetpass.dao.api.dashboard;

import jetbrains.jetpass.api.dashboard.Dashboard;
import jetbrains.jetpass.api.dashboard.DashboardPermission;
import jetbrains.jetpass.dao.api.MutableDAO;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DashboardDAO extends MutableDAO<Dashboard> {
    @Nullable
    Dashboard getGuestDashboard();

    @NotNull
    DashboardPermission addPermission(
        @NotNull Dashboard dashboard,
        @NotNull DashboardPermission permission
    );

    void removePermission(
        @NotNull Dashboard dashboard,
        @NotNull DashboardPermission permission
    );

    /**
     * The caller supplies both the existing permission and its replacement; both are required.
     */
    void updatePermission(
        @NotNull Dashboard dashboard,
        @NotNull DashboardPermission oldDashboardPermission,
        @NotNull DashboardPermission newDashboardPermission
    );

    /**
     * Takes the dashboards as a single Iterable, whose iteration order is the input to the
     * ordering.
     */
    void orderDashboards(
        @NotNull Iterable<Dashboard> dashboards
    );
}
