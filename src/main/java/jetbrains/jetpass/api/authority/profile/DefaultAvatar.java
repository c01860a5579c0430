/*
 * An Avatar subtype that adds no members of its own.
 */
package jetbrains.jetpass.api.authority.profile;

public interface DefaultAvatar extends Avatar {

}
