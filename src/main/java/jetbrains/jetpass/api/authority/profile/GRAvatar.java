/*
 * An Avatar subtype that also carries an email address.
 */
package jetbrains.jetpass.api.authority.profile;

public interface GRAvatar extends Avatar {
    String getEmail();
}
