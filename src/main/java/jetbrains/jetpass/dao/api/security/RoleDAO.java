/*
 * Declares data access for roles. Beyond the inherited mutable and by-name contracts, it adds and
 * removes permissions on a role, resets, adds or removes a service's permissions within a project,
 * and merges roles.
 */
package jetbrains.jetpass.dao.api.security;

import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.api.security.Role;
import jetbrains.jetpass.dao.api.DataAccessException;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;

/**
 * @see jetbrains.jetpass.api.security.Role
 */
public interface RoleDAO extends MutableDAO<Role>, NamedDAO<Role> {

  Permission addPermission(Role role, Permission permission) throws DataAccessException;

  void removePermission(Role role, Permission permission) throws DataAccessException;

  void resetPermissions(String projectKey, String serviceKey) throws DataAccessException;

  void addServicePermissions(String projectKey, String serviceKey) throws DataAccessException;

  void removeServicePermissions(String projectKey, String serviceKey) throws DataAccessException;

  /**
   * Takes the roles to merge together with the title, key and description to use, and returns a
   * Role; it may throw DataAccessException.
   */
  Role merge(Iterable<Role> roles, String title, String key, String description) throws DataAccessException;
}
