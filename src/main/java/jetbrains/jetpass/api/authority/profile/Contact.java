/*
 * Base type of user contacts, carrying only a nullable verified flag.
 */
package jetbrains.jetpass.api.authority.profile;

public interface Contact {
    Boolean isVerified();
}
