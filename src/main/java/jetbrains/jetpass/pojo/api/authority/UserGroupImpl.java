/*
 * Holds a user group's settings and relations as nullable fields, on top of the role lists
 * inherited from AuthorityHolderImpl. Groups form a tree through a parent reference and a subgroup
 * list. These are set separately and not kept in step by this class, so a caller building a
 * hierarchy must set both sides. Users come in two lists, own users and users, plus a separate
 * count, and none is derived from the others. Each is-style Boolean accessor answers through its
 * get-style twin, so both report the same value and return null when nothing was set.
 */
package jetbrains.jetpass.pojo.api.authority;

import java.util.List;

import jetbrains.jetpass.api.authority.ProjectTeam;
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.security.Organization;
import jetbrains.jetpass.api.security.Project;

/**
 * Bean holding UserGroup attributes.
 */
public class UserGroupImpl extends AuthorityHolderImpl implements UserGroup {
    private String myDescription;

    private String myIconUrl;
    private Boolean myAutoJoin;
    private Boolean myRequiredTwoFactorAuthentication;
    private Boolean myParentsRequireTwoFactorAuthentication;
    private UserGroup myParent;

    private List<UserGroup> mySubgroups;

    private List<ProjectTeam> myTeams;

    private List<User> myOwnUsers;
    private List<User> myUsers;

    private List<Organization> organizations;
    private Integer myUserCount;
    private Project myProject;
    private List<String> myAliasIds;
    private Boolean myAllUsers;
    private Boolean myRemovable;

    public UserGroupImpl() {
    }

    /**
     * Sets only the inherited name; every other field stays null. Flags are therefore null rather
     * than false for a group created this way.
     */
    public UserGroupImpl(final String name) {
        setName(name);
    }

    /**
     * Delegates to getAutoJoin instead of reading the field, so a subclass that overrides the
     * getter changes both. The four is-style methods below follow the same pattern.
     */
    @Override
    public Boolean isAutoJoin() {
        return getAutoJoin();
    }

    @Override
    public Boolean isRequiredTwoFactorAuthentication() {
        return getRequiredTwoFactorAuthentication();
    }

    @Override
    public Boolean isParentsRequireTwoFactorAuthentication() {
        return getParentsRequireTwoFactorAuthentication();
    }

    @Override
    public Boolean isAllUsers() {
        return getAllUsers();
    }

    @Override
    public Boolean isRemovable() {
        return getRemovable();
    }

    @Override
    public String getDescription() {
        return myDescription;
    }

    public void setDescription(final String value) {
        this.myDescription = value;
    }

    @Override
    public String getIconUrl() {
        return myIconUrl;
    }

    public void setIconUrl(final String value) {
        this.myIconUrl = value;
    }

    public Boolean getAutoJoin() {
        return myAutoJoin;
    }

    public void setAutoJoin(final Boolean value) {
        this.myAutoJoin = value;
    }

    public Boolean getRequiredTwoFactorAuthentication() {
        return myRequiredTwoFactorAuthentication;
    }

    public void setRequiredTwoFactorAuthentication(Boolean myRequiredTwoFactorAuthentication) {
        this.myRequiredTwoFactorAuthentication = myRequiredTwoFactorAuthentication;
    }

    public Boolean getParentsRequireTwoFactorAuthentication() {
        return myParentsRequireTwoFactorAuthentication;
    }

    /**
     * Parent group of this group.
     *
     * @return parent UserGroup
     */
    @Override
    public UserGroup getParent() {
        return myParent;
    }

    /**
     * Does not add this group to the parent's subgroup list; callers must keep the two sides
     * consistent.
     */
    public void setParent(final UserGroup value) {
        this.myParent = value;
    }

    @Override
    /**
     * Child subgroups (direct) of the group
     */
    public List<UserGroup> getSubgroups() {
        return mySubgroups;
    }

    public void setSubgroups(final List<UserGroup> value) {
        this.mySubgroups = value;
    }

    @Override
    public List<ProjectTeam> getTeams() {
        return myTeams;
    }

    public void setTeams(final List<ProjectTeam> value) {
        this.myTeams = value;
    }

    @Override
    public List<User> getOwnUsers() {
        return myOwnUsers;
    }

    public void setOwnUsers(final List<User> value) {
        this.myOwnUsers = value;
    }

    @Override
    public List<User> getUsers() {
        return myUsers;
    }

    public void setUsers(final List<User> value) {
        this.myUsers = value;
    }

    /**
     * The count is stored on its own and not computed from getUsers or getOwnUsers, so it may
     * differ from either list's size.
     */
    @Override
    public Integer getUserCount() {
        return myUserCount;
    }

    public void setUserCount(final Integer value) {
        this.myUserCount = value;
    }

    /**
     * Returns the project to which group belongs to, or null
     */
    @Override
    public Project getProject() {
        return myProject;
    }

    public void setProject(final Project value) {
        this.myProject = value;
    }

    public void setAliasIds(final List<String> value) {
        this.myAliasIds = value;
    }

    public Boolean getAllUsers() {
        return myAllUsers;
    }

    public void setAllUsers(final Boolean value) {
        this.myAllUsers = value;
    }

    public Boolean getRemovable() {
        return myRemovable;
    }

    public void setRemovable(final Boolean value) {
        this.myRemovable = value;
    }

    /**
     * Exposes the stored List as an Iterable of a wildcard type to satisfy the interface.
     * setOrganizations keeps the caller's list by reference.
     */
    @Override
    public Iterable<? extends Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<Organization> organizations) {
        this.organizations = organizations;
    }
}
