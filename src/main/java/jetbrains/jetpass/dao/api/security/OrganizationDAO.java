/*
 * Declares data access for organizations. Besides the mutable and by-name contracts it inherits,
 * it links projects, users, groups and teams to an organization and unlinks them. Each call
 * addresses the organization by a string key and the member by a key or username, and each may
 * throw DataAccessException.
 */
package jetbrains.jetpass.dao.api.security;

import jetbrains.jetpass.api.security.Organization;
import jetbrains.jetpass.dao.api.DataAccessException;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;
import jetbrains.jetpass.sequence.Sequence;

import org.jetbrains.annotations.NotNull;

public interface OrganizationDAO extends MutableDAO<Organization>, NamedDAO<Organization> {

  void addProject(@NotNull final String organizationKey, @NotNull final String projectKey) throws DataAccessException;

  void removeProject(@NotNull final String organizationKey, @NotNull final String projectKey) throws DataAccessException;

  void addUser(@NotNull final String organizationKey, @NotNull final String username) throws DataAccessException;

  void removeUser(@NotNull final String organizationKey, @NotNull final String username) throws DataAccessException;

  void addGroup(@NotNull final String organizationKey, @NotNull final String groupKey) throws DataAccessException;

  void removeGroup(@NotNull final String organizationKey, @NotNull final String groupKey) throws DataAccessException;

  /**
   * Overload of removeGroup that adds a recursive flag; the two-argument form above has no such
   * flag.
   */
  void removeGroup(@NotNull String organizationKey, @NotNull String groupKey, boolean recursive) throws DataAccessException;

  void addTeam(@NotNull final String organizationKey, @NotNull final String teamKey) throws DataAccessException;

  void removeTeam(@NotNull final String organizationKey, @NotNull final String teamKey) throws DataAccessException;

  /**
   * Redeclared only to mark the inherited result as a non-null Sequence of organizations.
   */
  @Override
  @NotNull
  Sequence<Organization> getAllItems();
}
