/*
 * A user seen within an organization, with an ownership flag and its groups there.
 */
package jetbrains.jetpass.api.authority;

public interface OrganizationMember extends User {
    Boolean isOrganizationOwnUser();
    Iterable<? extends UserGroup> getOrganizationGroups();
}
