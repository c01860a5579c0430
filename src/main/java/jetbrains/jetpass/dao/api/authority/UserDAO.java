/*
 * Data access for users, layering many per-user attachments onto named, mutable and
 * authority-holder operations: details, SSH keys, licenses, tokens, approved scopes, application
 * passwords and favorite projects. Users are created by invitation or together with a password
 * restore token. Several users can be merged into one, and the interface also covers contact
 * verification, end-user agreement consent, and listing or erasing personal data. The two shorter
 * merge overloads are default methods that fill their missing parameters with null and funnel into
 * the single abstract merge.
 */
package jetbrains.jetpass.dao.api.authority;

import java.util.List;

import jetbrains.jetpass.api.authority.EndUserAgreementConsent;
import jetbrains.jetpass.api.authority.InviteToken;
import jetbrains.jetpass.api.authority.Profile;
import jetbrains.jetpass.api.authority.SshPublicKey;
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.auth.ApprovedScope;
import jetbrains.jetpass.api.authority.auth.PermanentToken;
import jetbrains.jetpass.api.authority.auth.RefreshToken;
import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.api.authority.totp.ApplicationPassword;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.api.settings.LicenseSettings;
import jetbrains.jetpass.dao.api.DataAccessException;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserDAO extends NamedDAO<User>, MutableDAO<User>, AuthorityHolderDAO<User> {

    User getGuest();

    UserDetails addUserDetails(String userId, UserDetails details) throws DataAccessException;

    void removeUserDetails(String userId, String detailsId) throws DataAccessException;

    /**
     * Only the username is required, while email and name may be null. The method returns the
     * invite token rather than the created user.
     */
    InviteToken createUserAndPasswordRestoreToken(@NotNull String username, @Nullable String email, @Nullable String name)
        throws DataAccessException;

    /**
     * The three invite overloads take fewer optional fields in turn. Unlike the merge overloads
     * they are all abstract, so each implementation decides how the shorter forms fill the gaps.
     */
    User invite(String login, @Nullable String email, @Nullable String fullName) throws DataAccessException;

    User invite(String login, @Nullable String email) throws DataAccessException;

    User invite(String login) throws DataAccessException;

    /**
     * Passes null for twoFactorAuthentication. Through the next overload, the call reaches the
     * abstract merge with banReason and twoFactorAuthentication both null.
     */
    @NotNull
    default User merge(
        @NotNull Iterable<User> users,
        @Nullable String login,
        @Nullable String name,
        @Nullable String email,
        @Nullable String jabber,
        @Nullable Boolean banned
    ) throws DataAccessException {
        return merge(
            users,
            login,
            name,
            email,
            jabber,
            banned,
            null
        );
    }

    @NotNull
    default User merge(
        @NotNull Iterable<User> users,
        @Nullable String login,
        @Nullable String name,
        @Nullable String email,
        @Nullable String jabber,
        @Nullable Boolean banned,
        @Nullable String twoFactorAuthentication
    ) throws DataAccessException {
        // Null fills the banReason slot, and twoFactorAuthentication moves to the last position.
        // For example, merge(users, "a", null, null, null, true, t) becomes merge(users, "a",
        // null, null, null, true, null, t).
        return merge(
            users,
            login,
            name,
            email,
            jabber,
            banned,
            null,
            twoFactorAuthentication
        );
    }

    /**
     * The only abstract merge, where both default overloads end. An implementation must handle the
     * full parameter list, including the nulls supplied by the shorter forms.
     */
    @NotNull
    User merge(
        @NotNull Iterable<User> users,
        @Nullable String login,
        @Nullable String name,
        @Nullable String email,
        @Nullable String jabber,
        @Nullable Boolean banned,
        @Nullable String banReason,
        @Nullable String twoFactorAuthentication
    ) throws DataAccessException;

    /**
     * Takes the user id and a profile and returns a Profile; it may throw DataAccessException.
     */
    Profile verifyContact(String userId, Profile profile) throws DataAccessException;

    SshPublicKey addSshPublicKey(String userId, SshPublicKey publicKey) throws DataAccessException;

    void removeSshPublicKey(String userId, String publicKeyId) throws DataAccessException;

    /**
     * Licenses, tokens, scopes, application passwords and favorite projects are keyed by a User
     * object. Details and SSH keys are keyed by a userId string.
     */
    LicenseSettings addLicense(User user, LicenseSettings licenseSettings) throws DataAccessException;

    void removeLicense(User user, LicenseSettings licenseSettings) throws DataAccessException;

    /**
     * Refresh tokens and approved scopes can only be removed here. Permanent tokens and
     * application passwords have both add and remove.
     */
    void removeRefreshToken(@NotNull User user, @NotNull RefreshToken token) throws DataAccessException;

    void removeApprovedScope(@NotNull User user, @NotNull ApprovedScope scope) throws DataAccessException;

    @NotNull
    PermanentToken addPermanentToken(@NotNull User user, @NotNull PermanentToken token) throws DataAccessException;

    void removePermanentToken(@NotNull User user, @NotNull PermanentToken token) throws DataAccessException;

    ApplicationPassword addApplicationPassword(@NotNull User user, @NotNull ApplicationPassword newAppPassword)
        throws DataAccessException;

    void removeApplicationPassword(@NotNull User user, @NotNull ApplicationPassword appPassword)
        throws DataAccessException;

    Project addFavoriteProject(@NotNull User user, @NotNull Project project) throws DataAccessException;

    void removeFavoriteProject(@NotNull User user, @NotNull Project project) throws DataAccessException;

    /**
     * Neither the accept nor the revoke call takes a user argument, unlike the other per-user
     * methods in this interface. The accept call returns a non-null consent.
     */
    @NotNull
    EndUserAgreementConsent acceptEndUserAgreement() throws DataAccessException;

    void revokeEndUserAgreementConsent() throws DataAccessException;

    void removeUserLocale(@NotNull User user);

    /**
     * Returns the user's personal data as a non-null list of string lists. erasePersonalData
     * returns a non-null User.
     */
    @NotNull
    List<List<String>> getPersonalData(@NotNull User user);

    @NotNull
    User erasePersonalData(@NotNull User user);
}
