/*
 * Represents a project team for JSON and XML, adding groups, own users, users, a user count and
 * the owning project to the authority-holder fields that the parent class sets. The copy
 * constructor first lets the parent copy its fields. It then turns every referenced group, user
 * and project into a new reference object that carries only the id, so nested entities are not
 * expanded. Jackson writes a "type" property of "projectTeam" and falls back to this class when
 * that property is absent. wrap reuses an existing instance and otherwise calls the copy
 * constructor.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.authority.ProjectTeam;
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "projectTeam")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("projectTeam")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = ProjectTeamJSON.class)
public class ProjectTeamJSON extends AuthorityHolderJSON implements ProjectTeam {
    @XmlElement(name = "groups")
    private List<UserGroupJSON> groups;

    @XmlElement(name = "ownUsers")
    private List<UserJSON> ownUsers;

    @XmlElement(name = "users")
    private List<UserJSON> users;

    @XmlElement(name = "userCount")
    private Integer userCount;

    @XmlElement(name = "project")
    private ProjectJSON project;

    public ProjectTeamJSON() {
    }

    public ProjectTeamJSON(@NotNull final ProjectTeam that) {
        super(that);
        // Each group becomes a bare UserGroupJSON with only its id set, and none of the group's
        // other values are carried over. A null groups value in the source leaves the field null.
        if (that.getGroups() != null) {
            final List<UserGroupJSON> aggregated = new ArrayList<UserGroupJSON>();
            for (final UserGroup it : that.getGroups()) {
                final UserGroupJSON ref = new UserGroupJSON();
                ref.setId(it.getId());
                aggregated.add(ref);
            }
            setGroups(aggregated);
        }
        // Own users and users are copied the same way into two separate lists. A user present in
        // both sources therefore yields two distinct id-only UserJSON objects.
        if (that.getOwnUsers() != null) {
            final List<UserJSON> aggregated = new ArrayList<UserJSON>();
            for (final User it : that.getOwnUsers()) {
                final UserJSON ref = new UserJSON();
                ref.setId(it.getId());
                aggregated.add(ref);
            }
            setOwnUsers(aggregated);
        }
        if (that.getUsers() != null) {
            final List<UserJSON> aggregated = new ArrayList<UserJSON>();
            for (final User it : that.getUsers()) {
                final UserJSON ref = new UserJSON();
                ref.setId(it.getId());
                aggregated.add(ref);
            }
            setUsers(aggregated);
        }
        // userCount is copied as given and is not computed from the users list, so the two can
        // disagree; for example, a count of 10 can sit next to a null or empty users list.
        setUserCount(that.getUserCount());
        // The project is reduced to an id-only ProjectJSON, and a null project leaves the field
        // null.
        if (that.getProject() != null) {
            final ProjectJSON ref = new ProjectJSON();
            ref.setId(that.getProject().getId());
            setProject(ref);
        }
    }

    @Nullable
    public Iterable<UserGroupJSON> getGroups() {
        return groups;
    }

    @Nullable
    public Iterable<UserJSON> getOwnUsers() {
        return ownUsers;
    }

    @Nullable
    public Iterable<UserJSON> getUsers() {
        return users;
    }

    @Nullable
    public Integer getUserCount() {
        return userCount;
    }

    @Nullable
    public ProjectJSON getProject() {
        return project;
    }

    @XmlTransient
    public void setGroups(@Nullable final Iterable<UserGroupJSON> groups) {
        // The list setters accept any Iterable and store the result of JsonUtils.iterableToList,
        // because the bound fields are declared as List.
        this.groups = JsonUtils.iterableToList(groups);
    }

    @XmlTransient
    public void setOwnUsers(@Nullable final Iterable<UserJSON> ownUsers) {
        this.ownUsers = JsonUtils.iterableToList(ownUsers);
    }

    @XmlTransient
    public void setUsers(@Nullable final Iterable<UserJSON> users) {
        this.users = JsonUtils.iterableToList(users);
    }

    @XmlTransient
    public void setUserCount(@Nullable final Integer userCount) {
        this.userCount = userCount;
    }

    @XmlTransient
    public void setProject(@Nullable final ProjectJSON project) {
        this.project = project;
    }

    @NotNull
    public static ProjectTeamJSON wrap(@NotNull final ProjectTeam that) {
        if (that instanceof ProjectTeamJSON) {
            return (ProjectTeamJSON) that;
        }
        return new ProjectTeamJSON(that);
    }
}
