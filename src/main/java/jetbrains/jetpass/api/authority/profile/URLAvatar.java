/*
 * An Avatar subtype that also carries its own avatar URL.
 */
package jetbrains.jetpass.api.authority.profile;

public interface URLAvatar extends Avatar {
    String getAvatarUrl();
}
