/*
 * Read-only account view that many other types in this API refer back to. As an AuthorityHolder it
 * also exposes role lists. On top of those it gives login and ban state, avatar and profile,
 * memberships, auth details, keys, licenses, tokens, two-factor state and timestamps. Groups,
 * organizations and teams each come in pairs, direct and transitive.
 */
package jetbrains.jetpass.api.authority;

import java.util.Calendar;
import jetbrains.jetpass.api.authority.auth.ApprovedScope;
import jetbrains.jetpass.api.authority.auth.PermanentToken;
import jetbrains.jetpass.api.authority.auth.RefreshToken;
import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.api.authority.profile.Avatar;
import jetbrains.jetpass.api.authority.totp.ApplicationPassword;
import jetbrains.jetpass.api.authority.totp.TwoFactorAuthentication;
import jetbrains.jetpass.api.authority.totp.TwoFactorAuthenticationSecret;
import jetbrains.jetpass.api.security.Organization;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.api.settings.LicenseSettings;

public interface User extends AuthorityHolder {
    String getLogin();
    /**
     * A boxed Boolean, like the other is... methods here, so a null result must be checked before
     * unboxing or it throws NullPointerException.
     */
    Boolean isBanned();
    String getBanReason();
    String getBanBadge();
    Boolean isGuest();
    Avatar getAvatar();
    Profile getProfile();
    Iterable<? extends UserGroup> getGroups();
    Iterable<? extends Organization> getOrganizations();
    Iterable<? extends Organization> getTransitiveOrganizations();
    Iterable<? extends UserGroup> getTransitiveGroups();
    Iterable<? extends ProjectTeam> getTeams();
    Iterable<? extends ProjectTeam> getTransitiveTeams();
    /**
     * A user can have several UserDetails, and each one names an auth module with its last-access
     * data.
     */
    Iterable<? extends UserDetails> getDetails();
    Iterable<? extends VCSUserName> getVCSUserNames();
    Iterable<? extends SshPublicKey> getSshPublicKeys();
    Iterable<? extends LicenseSettings> getLicenses();
    Calendar getCreationTime();
    Calendar getLastAccessTime();
    Iterable<? extends RefreshToken> getRefreshTokens();
    Iterable<? extends PermanentToken> getPermanentTokens();
    Iterable<? extends ApprovedScope> getApprovedScopes();
    Iterable<? extends ApplicationPassword> getApplicationPasswords();
    Iterable<? extends Project> getFavoriteProjects();
    EndUserAgreementConsent getEndUserAgreementConsent();
    Calendar getEraseTimestamp();
    /**
     * TwoFactorAuthentication extends TwoFactorAuthenticationSecret with isEnabled. As a result,
     * the active setup and the pending one from getPendingTwoFactorAuthentication share secret
     * key, QR code URI, scratch codes and failed-attempt count.
     */
    TwoFactorAuthentication getTwoFactorAuthentication();
    Boolean isRequiredTwoFactorAuthentication();
    TwoFactorAuthenticationSecret getPendingTwoFactorAuthentication();
    WebauthnDevice getWebauthnDevice();
}
