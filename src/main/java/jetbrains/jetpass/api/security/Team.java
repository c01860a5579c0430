package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.UserGroup;

/**
 * The holders of one role in a project: its users and groups, with their totals.
 */
public interface Team {
    Role getRole();
    Iterable<? extends User> getUsers();
    Iterable<? extends UserGroup> getGroups();
    Integer getUsersTotal();
    Integer getGroupsTotal();
}
