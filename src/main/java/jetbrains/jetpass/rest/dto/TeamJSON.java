/*
 * Represents a team as a role plus its users and groups, with separate totals for each. The copy
 * constructor passes the role, each user and each group through their own wrap methods rather than
 * building id-only references. The totals are copied from the source. Unlike most classes here,
 * the getters and setters use List directly, and the setters keep the caller's list without going
 * through JsonUtils.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.security.Team;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "team")
@XmlAccessorType(XmlAccessType.FIELD)
public class TeamJSON implements Team {
    @XmlElement(name = "role")
    private RoleJSON role;

    @XmlElement(name = "users")
    private List<UserJSON> users;

    @XmlElement(name = "groups")
    private List<UserGroupJSON> groups;

    @XmlElement(name = "usersTotal")
    private Integer usersTotal;

    @XmlElement(name = "groupsTotal")
    private Integer groupsTotal;

    public TeamJSON() {
    }

    public TeamJSON(@NotNull final Team that) {
        // A null role, user list or group list in the source leaves the matching field null.
        if (that.getRole() != null) {
            setRole(RoleJSON.wrap(that.getRole()));
        }
        if (that.getUsers() != null) {
            final List<UserJSON> aggregated = new ArrayList<UserJSON>();
            for (final User it : that.getUsers()) {
                aggregated.add(UserJSON.wrap(it));
            }
            setUsers(aggregated);
        }
        if (that.getGroups() != null) {
            final List<UserGroupJSON> aggregated = new ArrayList<UserGroupJSON>();
            for (final UserGroup it : that.getGroups()) {
                aggregated.add(UserGroupJSON.wrap(it));
            }
            setGroups(aggregated);
        }
        // The totals are taken from the source and not counted from the lists. For example, a
        // users list holding 2 entries can carry a usersTotal of 50.
        setUsersTotal(that.getUsersTotal());
        setGroupsTotal(that.getGroupsTotal());
    }

    @Nullable
    public RoleJSON getRole() {
        return role;
    }

    @Nullable
    public List<UserJSON> getUsers() {
        return users;
    }

    @Nullable
    public List<UserGroupJSON> getGroups() {
        return groups;
    }

    @Nullable
    public Integer getUsersTotal() {
        return usersTotal;
    }

    @Nullable
    public Integer getGroupsTotal() {
        return groupsTotal;
    }

    @XmlTransient
    public void setRole(@Nullable final RoleJSON role) {
        this.role = role;
    }

    /**
     * Stores the caller's list object itself, so any later change the caller makes to that list
     * shows up in this object.
     */
    @XmlTransient
    public void setUsers(@Nullable final List<UserJSON> users) {
        this.users = users;
    }

    @XmlTransient
    public void setGroups(@Nullable final List<UserGroupJSON> groups) {
        this.groups = groups;
    }

    @XmlTransient
    public void setUsersTotal(@Nullable final Integer usersTotal) {
        this.usersTotal = usersTotal;
    }

    @XmlTransient
    public void setGroupsTotal(@Nullable final Integer groupsTotal) {
        this.groupsTotal = groupsTotal;
    }

    @NotNull
    public static TeamJSON wrap(@NotNull final Team that) {
        if (that instanceof TeamJSON) {
            return (TeamJSON) that;
        }
        return new TeamJSON(that);
    }
}
