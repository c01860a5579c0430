/*
 * A user's profile in one read-only view: an avatar, a primary and an unverified email contact, a
 * jabber contact, a locale, and any number of custom attributes, each typed by its prototype.
 */
package jetbrains.jetpass.api.authority;

import jetbrains.jetpass.api.authority.profile.Avatar;
import jetbrains.jetpass.api.authority.profile.EmailContact;
import jetbrains.jetpass.api.authority.profile.JabberContact;
import jetbrains.jetpass.api.authority.profile.ProfileAttribute;
import jetbrains.jetpass.api.settings.Locale;

public interface Profile {
    Avatar getAvatar();
    EmailContact getEmail();
    EmailContact getUnverifiedEmail();
    JabberContact getJabber();
    Locale getLocale();
    Iterable<? extends ProfileAttribute> getAttributes();
}
