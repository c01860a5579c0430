/*
 * Declares an observable data-access contract for organization roles and adds no members.
 */
package jetbrains.jetpass.dao.api.security;

import jetbrains.jetpass.api.security.OrganizationRole;
import jetbrains.jetpass.dao.api.ObservableDAO;

public interface OrganizationRoleDAO extends ObservableDAO<OrganizationRole> {
}
