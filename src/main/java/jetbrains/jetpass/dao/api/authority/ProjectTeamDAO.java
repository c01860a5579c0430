/*
 * Data access for project teams, combining mutable, named and authority-holder operations with
 * membership calls keyed by team id. Groups and users are included or removed one at a time.
 * absorbGroups folds a set of groups into a target team.
 */
package jetbrains.jetpass.dao.api.authority;

import jetbrains.jetpass.api.authority.ProjectTeam;
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;

import org.jetbrains.annotations.NotNull;

public interface ProjectTeamDAO extends MutableDAO<ProjectTeam>, AuthorityHolderDAO<ProjectTeam>, NamedDAO<ProjectTeam> {

    UserGroup includeGroup(@NotNull String teamId, @NotNull String groupId);

    void removeGroup(@NotNull String teamId, @NotNull String groupId);

    /**
     * Overload of removeGroup with an absorb flag; the two-argument form carries no such flag.
     */
    void removeGroup(@NotNull String teamId, @NotNull String groupId, boolean absorb);

    User includeUser(@NotNull String teamId, @NotNull String userId);

    void removeUser(@NotNull String teamId, @NotNull String userId);

    /**
     * The target team and groups are required. The returned team is declared non-null.
     */
    @NotNull
    ProjectTeam absorbGroups(
        @NotNull ProjectTeam target,
        boolean removeAbsorbedGroups,
        @NotNull Iterable<? extends UserGroup> groups
    );
}
