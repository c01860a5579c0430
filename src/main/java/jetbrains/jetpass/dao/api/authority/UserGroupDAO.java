/*
 * Data access for user groups. Besides mutable, named and authority-holder operations, it manages
 * the group tree by parent and subgroup ids and group membership by user id. It also exposes the
 * root group and merges several groups into one.
 */
package jetbrains.jetpass.dao.api.authority;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.dao.api.DataAccessException;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;

import org.jetbrains.annotations.NotNull;

public interface UserGroupDAO extends MutableDAO<UserGroup>, NamedDAO<UserGroup>, AuthorityHolderDAO<UserGroup> {

    UserGroup addSubgroup(@NotNull String parentGroupId, @NotNull String subgroupId) throws DataAccessException;

    void removeSubgroup(@NotNull String parentGroupId, @NotNull String subgroupId) throws DataAccessException;

    User addUser(@NotNull String userGroupId, @NotNull String userId) throws DataAccessException;

    void removeUser(@NotNull String userGroupId, @NotNull String userId) throws DataAccessException;

    UserGroup getRootUserGroup();

    /**
     * Unlike UserDAO.merge, this carries no nullability annotations and declares no
     * DataAccessException. The Boolean parameters are boxed, so they can be passed as null.
     */
    UserGroup merge(Iterable<UserGroup> groups, String name, String description, Boolean autoJoin, Boolean includeSubGroups, String parentGroupId, String teamId);
}
