/*
 * A single VCS user name attached to a user.
 */
package jetbrains.jetpass.api.authority;

public interface VCSUserName {
    String getName();
}
