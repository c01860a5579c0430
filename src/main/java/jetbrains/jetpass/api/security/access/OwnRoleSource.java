/*
 * A RoleSource subtype that adds no members of its own.
 */
package jetbrains.jetpass.api.security.access;

public interface OwnRoleSource extends RoleSource {

}
