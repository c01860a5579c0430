/*
 * A transfer object for a user group, bound to XML by its fields and to JSON with a type tag. The
 * copy constructor hands the shared authority-holder data to the superclass and copies the group's
 * own flags and texts. Every related item (parent, subgroups, teams, users, project,
 * organizations) is reduced to a new object holding only its id. A serialized group therefore
 * never nests the related items in full. wrap reuses an instance that already is this class and
 * copies anything else.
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
import jetbrains.jetpass.api.security.Organization;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "userGroup")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("userGroup")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = UserGroupJSON.class)
public class UserGroupJSON extends AuthorityHolderJSON implements UserGroup {
    @XmlElement(name = "autoJoin")
    private Boolean autoJoin;

    @XmlElement(name = "requiredTwoFactorAuthentication")
    private Boolean requiredTwoFactorAuthentication;

    @XmlElement(name = "parentsRequireTwoFactorAuthentication")
    private Boolean parentsRequireTwoFactorAuthentication;

    @XmlElement(name = "allUsers")
    private Boolean allUsers;

    @XmlElement(name = "removable")
    private Boolean removable;

    @XmlElement(name = "description")
    private String description;

    @XmlElement(name = "iconUrl")
    private String iconUrl;

    /**
     * Held as a UserGroupJSON, not a UserGroup, so the copy constructor can store an id-only
     * reference here.
     */
    @XmlElement(name = "parent")
    private UserGroupJSON parent;

    @XmlElement(name = "subgroups")
    private List<UserGroupJSON> subgroups;

    @XmlElement(name = "teams")
    private List<ProjectTeamJSON> teams;

    /**
     * ownUsers and users are separate lists, and the copy constructor fills each from its own
     * getter on the source group.
     */
    @XmlElement(name = "ownUsers")
    private List<UserJSON> ownUsers;

    @XmlElement(name = "users")
    private List<UserJSON> users;

    /**
     * Copied as given by the source, not computed from the users list, so it can be set while
     * users is null.
     */
    @XmlElement(name = "userCount")
    private Integer userCount;

    @XmlElement(name = "project")
    private ProjectJSON project;

    @XmlElement(name = "organizations")
    private List<OrganizationJSON> organizations;

    /**
     * Neither this field nor queriedSingleton is read from the source by the copy constructor, so
     * both stay null until their setters are called.
     */
    @XmlElement(name = "implicit")
    private Boolean implicit;

    @XmlElement(name = "queriedSingleton")
    private Boolean queriedSingleton;

    public UserGroupJSON() {
    }

    /**
     * Scalars are copied as they are. For each related item only the id is carried over, so a
     * source group with three subgroups yields a list of three UserGroupJSON objects, each with
     * nothing but an id.
     */
    public UserGroupJSON(@NotNull final UserGroup that) {
        // The superclass constructor runs first and takes whatever AuthorityHolderJSON copies from
        // the source.
        super(that);
        setAutoJoin(that.isAutoJoin());
        setRequiredTwoFactorAuthentication(that.isRequiredTwoFactorAuthentication());
        setParentsRequireTwoFactorAuthentication(that.isParentsRequireTwoFactorAuthentication());
        setAllUsers(that.isAllUsers());
        setRemovable(that.isRemovable());
        setDescription(that.getDescription());
        setIconUrl(that.getIconUrl());
        // The source's getParent is called twice here. A null parent leaves the field null rather
        // than setting an empty reference.
        if (that.getParent() != null) {
            final UserGroupJSON ref = new UserGroupJSON();
            ref.setId(that.getParent().getId());
            setParent(ref);
        }
        // A null source collection leaves the field null, while an empty one becomes an empty
        // list, so absent and empty stay distinct in the output.
        if (that.getSubgroups() != null) {
            final List<UserGroupJSON> aggregated = new ArrayList<UserGroupJSON>();
            for (final UserGroup it : that.getSubgroups()) {
                final UserGroupJSON ref = new UserGroupJSON();
                ref.setId(it.getId());
                aggregated.add(ref);
            }
            setSubgroups(aggregated);
        }
        // Teams are reduced to ProjectTeamJSON objects holding only the team id.
        if (that.getTeams() != null) {
            final List<ProjectTeamJSON> aggregated = new ArrayList<ProjectTeamJSON>();
            for (final ProjectTeam it : that.getTeams()) {
                final ProjectTeamJSON ref = new ProjectTeamJSON();
                ref.setId(it.getId());
                aggregated.add(ref);
            }
            setTeams(aggregated);
        }
        if (that.getOwnUsers() != null) {
            final List<UserJSON> aggregated = new ArrayList<UserJSON>();
            for (final User it : that.getOwnUsers()) {
                final UserJSON ref = new UserJSON();
                ref.setId(it.getId());
                aggregated.add(ref);
            }
            setOwnUsers(aggregated);
        }
        // Same reduction as ownUsers, applied to the users getter.
        if (that.getUsers() != null) {
            final List<UserJSON> aggregated = new ArrayList<UserJSON>();
            for (final User it : that.getUsers()) {
                final UserJSON ref = new UserJSON();
                ref.setId(it.getId());
                aggregated.add(ref);
            }
            setUsers(aggregated);
        }
        setUserCount(that.getUserCount());
        // The project becomes a ProjectJSON holding only the project id, and a null project leaves
        // the field null.
        if (that.getProject() != null) {
            final ProjectJSON ref = new ProjectJSON();
            ref.setId(that.getProject().getId());
            setProject(ref);
        }
        // Organizations are reduced to OrganizationJSON objects holding only their ids.
        if (that.getOrganizations() != null) {
            final List<OrganizationJSON> aggregated = new ArrayList<OrganizationJSON>();
            for (final Organization it : that.getOrganizations()) {
                final OrganizationJSON ref = new OrganizationJSON();
                ref.setId(it.getId());
                aggregated.add(ref);
            }
            setOrganizations(aggregated);
        }
    }

    @Nullable
    public Boolean isAutoJoin() {
        return autoJoin;
    }

    @Nullable
    public Boolean isRequiredTwoFactorAuthentication() {
        return requiredTwoFactorAuthentication;
    }

    @Nullable
    public Boolean isParentsRequireTwoFactorAuthentication() {
        return parentsRequireTwoFactorAuthentication;
    }

    @Nullable
    public Boolean isAllUsers() {
        return allUsers;
    }

    @Nullable
    public Boolean isRemovable() {
        return removable;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    @Nullable
    public UserGroupJSON getParent() {
        return parent;
    }

    /**
     * Returns the stored list itself as an Iterable, so callers see the copy made by setSubgroups,
     * not the caller's original.
     */
    @Nullable
    public Iterable<UserGroupJSON> getSubgroups() {
        return subgroups;
    }

    @Nullable
    public Iterable<ProjectTeamJSON> getTeams() {
        return teams;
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

    @Nullable
    public Iterable<OrganizationJSON> getOrganizations() {
        return organizations;
    }

    @Nullable
    public Boolean getImplicit() {
        return implicit;
    }

    @Nullable
    public Boolean getQueriedSingleton() {
        return queriedSingleton;
    }

    @XmlTransient
    public void setAutoJoin(@Nullable final Boolean autoJoin) {
        this.autoJoin = autoJoin;
    }

    @XmlTransient
    public void setRequiredTwoFactorAuthentication(@Nullable final Boolean requiredTwoFactorAuthentication) {
        this.requiredTwoFactorAuthentication = requiredTwoFactorAuthentication;
    }

    @XmlTransient
    public void setParentsRequireTwoFactorAuthentication(@Nullable final Boolean parentsRequireTwoFactorAuthentication) {
        this.parentsRequireTwoFactorAuthentication = parentsRequireTwoFactorAuthentication;
    }

    @XmlTransient
    public void setAllUsers(@Nullable final Boolean allUsers) {
        this.allUsers = allUsers;
    }

    @XmlTransient
    public void setRemovable(@Nullable final Boolean removable) {
        this.removable = removable;
    }

    @XmlTransient
    public void setDescription(@Nullable final String description) {
        this.description = description;
    }

    @XmlTransient
    public void setIconUrl(@Nullable final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @XmlTransient
    public void setParent(@Nullable final UserGroupJSON parent) {
        this.parent = parent;
    }

    /**
     * Each collection setter copies its argument into a new list through JsonUtils.iterableToList.
     * Later changes to the passed Iterable do not reach this object, and null stays null.
     */
    @XmlTransient
    public void setSubgroups(@Nullable final Iterable<UserGroupJSON> subgroups) {
        this.subgroups = JsonUtils.iterableToList(subgroups);
    }

    @XmlTransient
    public void setTeams(@Nullable final Iterable<ProjectTeamJSON> teams) {
        this.teams = JsonUtils.iterableToList(teams);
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

    @XmlTransient
    public void setOrganizations(@Nullable final Iterable<OrganizationJSON> organizations) {
        this.organizations = JsonUtils.iterableToList(organizations);
    }

    @XmlTransient
    public void setImplicit(@Nullable final Boolean implicit) {
        this.implicit = implicit;
    }

    @XmlTransient
    public void setQueriedSingleton(@Nullable final Boolean queriedSingleton) {
        this.queriedSingleton = queriedSingleton;
    }

    @NotNull
    public static UserGroupJSON wrap(@NotNull final UserGroup that) {
        // An existing UserGroupJSON is returned itself, keeping any full nested data it holds. Any
        // other group is copied with id-only references.
        if (that instanceof UserGroupJSON) {
            return (UserGroupJSON) that;
        }
        return new UserGroupJSON(that);
    }
}
