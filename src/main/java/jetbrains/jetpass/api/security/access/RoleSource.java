/*
 * Base type for role sources; it declares no members.
 */
package jetbrains.jetpass.api.security.access;

public interface RoleSource {

}
