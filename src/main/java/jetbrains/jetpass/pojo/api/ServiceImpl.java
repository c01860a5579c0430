/*
 * Carries a service's application name on top of the authority-holder fields it inherits. Each
 * other Service getter is a constant null with no field or setter behind it, so a ServiceImpl can
 * name a service but never carries its key, URLs, redirects, permissions or secret.
 */
package jetbrains.jetpass.pojo.api;

import java.util.Calendar;

import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.UntrustedRedirectURI;
import jetbrains.jetpass.api.authority.AuthorityHolder;
import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.api.security.Role;
import jetbrains.jetpass.api.settings.LicenseSettings;
import jetbrains.jetpass.pojo.api.authority.AuthorityHolderImpl;

/**
 * Bean naming a service by its id and application name, as an update that changes only those; every
 * other member is null, which an update reads as unchanged.
 */
public class ServiceImpl extends AuthorityHolderImpl implements Service {
    /**
     * The only state this class adds; null until setApplicationName is called.
     */
    private String applicationName;

    public ServiceImpl() {
    }

    @Override
    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(final String value) {
        applicationName = value;
    }

    /**
     * Constant nulls with no setter: callers must treat these as absent, and iterating one of the
     * Iterable results without a null check throws.
     */
    @Override public String getKey() { return null; }
    @Override public String getHomeUrl() { return null; }
    @Override public Iterable<String> getBaseUrls() { return null; }
    @Override public String getUserUriPattern() { return null; }
    @Override public String getGroupUriPattern() { return null; }
    @Override public Iterable<String> getRedirectUris() { return null; }
    @Override public Iterable<? extends UntrustedRedirectURI> getUntrustedRedirectUris() { return null; }
    @Override public String getVendor() { return null; }
    @Override public Calendar getReleaseDate() { return null; }
    @Override public String getVersion() { return null; }
    @Override public String getIconUrl() { return null; }
    @Override public Iterable<? extends Resource> getResources() { return null; }
    @Override public Iterable<? extends Permission> getPermissions() { return null; }
    @Override public Iterable<? extends Role> getDefaultRoles() { return null; }
    @Override public Iterable<? extends AuthorityHolder> getViewers() { return null; }
    @Override public LicenseSettings getLicenseSettings() { return null; }
    /**
     * Boolean wrappers, so null here is distinct from false.
     */
    @Override public Boolean isVerified() { return null; }
    @Override public Boolean isTrusted() { return null; }
    /**
     * This bean never carries the secret.
     */
    @Override public String getSecret() { return null; }
}
