/*
 * A service seen as an authority holder. It exposes its identity and release data, the URLs and
 * URI patterns it answers on, the security objects it defines, who may view it, and its license
 * settings and secret.
 */
package jetbrains.jetpass.api;

import java.util.Calendar;
import jetbrains.jetpass.api.authority.AuthorityHolder;
import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.api.security.Role;
import jetbrains.jetpass.api.settings.LicenseSettings;

public interface Service extends AuthorityHolder {
    String getKey();
    String getHomeUrl();
    Iterable<String> getBaseUrls();
    String getUserUriPattern();
    String getGroupUriPattern();
    Iterable<String> getRedirectUris();
    Iterable<? extends UntrustedRedirectURI> getUntrustedRedirectUris();
    String getApplicationName();
    String getVendor();
    Calendar getReleaseDate();
    String getVersion();
    String getIconUrl();
    Iterable<? extends Resource> getResources();
    Iterable<? extends Permission> getPermissions();
    Iterable<? extends Role> getDefaultRoles();
    Iterable<? extends AuthorityHolder> getViewers();
    LicenseSettings getLicenseSettings();
    /**
     * These are boxed Booleans, so either flag may be null and needs a check before unboxing.
     */
    Boolean isVerified();
    Boolean isTrusted();
    String getSecret();
}
