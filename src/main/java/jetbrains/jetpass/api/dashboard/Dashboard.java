/*
 * A named dashboard owned by a user, with its data, access, permissions for users, groups or
 * teams, favorite flag and ordinal.
 */
package jetbrains.jetpass.api.dashboard;

import jetbrains.jetpass.api.IdItem;
import jetbrains.jetpass.api.authority.User;

public interface Dashboard extends IdItem {
    String getName();
    User getOwner();
    String getData();
    String getPermission();
    String getAccess();
    Iterable<? extends DashboardPermission> getPermissions();
    Boolean isFavorite();
    Integer getOrdinal();
}
