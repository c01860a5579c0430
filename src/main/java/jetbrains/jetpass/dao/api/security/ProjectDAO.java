package jetbrains.jetpass.dao.api.security;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.security.Organization;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.api.security.Team;
import jetbrains.jetpass.dao.api.DataAccessException;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;
import jetbrains.jetpass.sequence.Sequence;

import org.jetbrains.annotations.NotNull;

/**
 * @see jetbrains.jetpass.api.security.Project
 */
public interface ProjectDAO extends MutableDAO<Project>, NamedDAO<Project> {

  /**
   * Never null, so callers can iterate the result directly.
   */
  @Override
  @NotNull
  Sequence<Project> getAllItems();

  /**
   * The flag decides whether the global project, also reachable through getGlobal, appears in the
   * result.
   */
  @NotNull
  Sequence<Project> getAllItems(boolean includeGlobal);

  Project getGlobal();

  void addResource(String projectKey, String resourceKey) throws DataAccessException;

  void removeResource(String projectKey, String resourceKey) throws DataAccessException;

  /**
   * Combines the given projects into one project with the supplied title, key, description,
   * default flag and owner, and returns it.
   */
  Project merge(Iterable<Project> projects, String title, String key, String description, Boolean isDefault, User owner) throws DataAccessException;

  /**
   * Same as the other merge, but the resulting project is also tied to the given organization.
   */
  Project merge(Iterable<Project> projects, String title, String key, String description, Boolean isDefault, User owner, Organization organization) throws DataAccessException;

  /**
   * Takes only an organization key, so projects are addressed through their organization rather
   * than one by one.
   */
  void deleteOrganization(String key);

  /**
   * The annotation is placed before the Javadoc; keep the two messages in step when editing
   * either.
   */
  @kotlin.Deprecated(message = "Team entity is deprecated in favor of the ProjectTeam. This method now returns all roles of the project with team members that hold it")
  /**
   * Team entity is deprecated in favor of the {@link jetbrains.jetpass.api.security.ProjectTeam}.
   * This method now returns all roles of the project with team members that hold it
   *
   * @param projectKey key of the project whose teams should be retrieved.
   * @return teams associated with the project.
   */
  Sequence<Team> getTeams(String projectKey) throws DataAccessException;

  /**
   * Use <code>project.getTeam().getUsers()</code> instead
   */
  @kotlin.Deprecated(message = "Use project.team.users instead")
  Team getWholeTeam(String projectKey) throws DataAccessException;

  /**
   * Result now reflects holders of the role in the project, not a stored team entity.
   */
  @kotlin.Deprecated(message = "Team entity is deprecated in favor of the ProjectTeam. This method now returns all team members that hold the role in the project")
  /**
   * Team entity is deprecated in favor of the {@link jetbrains.jetpass.api.security.ProjectTeam}.
   * This method now returns all team members that hold the role in the project
   *
   * @param projectKey key of the project whose team should be retrieved.
   * @param roleKey key of the role that determines which team should be retrieved.
   * @return team associated with the project and role.
   */
  Team getTeam(String projectKey, String roleKey) throws DataAccessException;

  /**
   * Besides adding members to the project team, this also grants them the given role in the
   * project.
   */
  @kotlin.Deprecated(message = "Use userGroupDAO#addUser or userGroupDAO#addSubGroup with the project's team instead. This method now adds members to the project team and grant them the specified role in the project.")
  /**
   * Use <code>UserGroupDAO#addUser</code> or <code>UserGroupDAO#addSubGroup</code> with the project's team instead.
   * This method now adds members to the project team and grant them the specified role in the project.
   *
   * @param projectKey key of the project whose team should be retrieved.
   * @param team associated team.
   * @return associated team.
   */
  Team addTeam(String projectKey, Team team) throws DataAccessException;
}
