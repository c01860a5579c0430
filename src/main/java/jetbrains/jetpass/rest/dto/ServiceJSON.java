/*
 * Holds one service's settings as a data object that JAXB and Jackson can bind. It implements
 * Service and extends AuthorityHolderJSON. A copy constructor fills it from any Service, turning
 * nested roles, resources, permissions and untrusted redirect entries into their JSON wrapper
 * classes. Viewers and license settings are cut down to objects that carry only an id. The getters
 * return the fields as they are, and the collection setters route every Iterable through
 * JsonUtils.iterableToList. Equality and hashing use only the id, and wrap skips conversion when
 * it is given a ServiceJSON.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.UntrustedRedirectURI;
import jetbrains.jetpass.api.authority.AuthorityHolder;
import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.api.security.Role;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * In JSON the object carries a "type" property with the value "service", and a payload without
 * that property is read as ServiceJSON itself. Because the accessor type is FIELD, XML binding
 * reads and writes the annotated fields directly.
 */
@XmlRootElement(name = "service")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = ServiceJSON.class)
@JsonTypeName("service")
public class ServiceJSON extends AuthorityHolderJSON implements Service {
    @XmlElement(name = "key")
    private String key;
    @XmlElement(name = "homeUrl")
    private String homeUrl;
    @XmlElement(name = "baseUrls")
    private List<String> baseUrls;
    @XmlElement(name = "userUriPattern")
    private String userUriPattern;
    @XmlElement(name = "groupUriPattern")
    private String groupUriPattern;
    @XmlElement(name = "redirectUris")
    private List<String> redirectUris;
    @XmlElement(name = "untrustedRedirectUris")
    private List<UntrustedRedirectURIJSON> untrustedRedirectUris;
    @XmlElement(name = "applicationName")
    private String applicationName;
    @XmlElement(name = "vendor")
    private String vendor;
    @XmlElement(name = "releaseDate")
    private Calendar releaseDate;
    @XmlElement(name = "version")
    private String version;
    @XmlElement(name = "iconUrl")
    private String iconUrl;
    @XmlElement(name = "resources")
    private List<ResourceJSON> resources;
    @XmlElement(name = "permissions")
    private List<PermissionJSON> permissions;
    @XmlElement(name = "defaultRoles")
    private List<RoleJSON> defaultRoles;
    /**
     * When the copy constructor fills this list, it holds id-only references rather than full
     * authority holders.
     */
    @XmlElement(name = "viewers")
    private List<AuthorityHolderJSON> viewers;
    @XmlElement(name = "licenseSettings")
    private LicenseJSON licenseSettings;
    @XmlElement(name = "verified")
    @Deprecated
    private Boolean verified;
    @XmlElement(name = "trusted")
    private Boolean trusted;
    @XmlElement(name = "secret")
    private String secret;

    public ServiceJSON() {
    }

    /**
     * A nested collection is rebuilt element by element through the matching JSON constructor only
     * when the source returns a non-null iterable. A null source leaves the field null, and an
     * empty one gives an empty list.
     */
    public ServiceJSON(@NotNull Service that) {
        // Id, aliases, name and both kinds of project roles belong to the inherited
        // authority-holder part and are set through its setters.
        setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (Alias it : that.getAliases()) aggregated.add(new AliasJSON(it));
            setAliases(aggregated);
        }
        setName(that.getName());
        if (that.getProjectRoles() != null) {
            List<ProjectRoleJSON> aggregated = new ArrayList<ProjectRoleJSON>();
            for (ProjectRole it : that.getProjectRoles()) aggregated.add(new ProjectRoleJSON(it));
            setProjectRoles(aggregated);
        }
        if (that.getTransitiveProjectRoles() != null) {
            List<ProjectRoleJSON> aggregated = new ArrayList<ProjectRoleJSON>();
            for (ProjectRole it : that.getTransitiveProjectRoles()) aggregated.add(new ProjectRoleJSON(it));
            setTransitiveProjectRoles(aggregated);
        }
        // Scalars are taken as the source returns them. Base URIs and redirect URIs go straight to
        // the setters' list conversion rather than through the null-checked loops used for wrapped
        // types.
        setKey(that.getKey());
        setHomeUrl(that.getHomeUrl());
        setBaseUrls(that.getBaseUrls());
        setUserUriPattern(that.getUserUriPattern());
        setGroupUriPattern(that.getGroupUriPattern());
        setRedirectUris(that.getRedirectUris());
        if (that.getUntrustedRedirectUris() != null) {
            List<UntrustedRedirectURIJSON> aggregated = new ArrayList<UntrustedRedirectURIJSON>();
            for (UntrustedRedirectURI it : that.getUntrustedRedirectUris()) aggregated.add(new UntrustedRedirectURIJSON(it));
            setUntrustedRedirectUris(aggregated);
        }
        setApplicationName(that.getApplicationName());
        setVendor(that.getVendor());
        setReleaseDate(that.getReleaseDate());
        setVersion(that.getVersion());
        setIconUrl(that.getIconUrl());
        if (that.getResources() != null) {
            List<ResourceJSON> aggregated = new ArrayList<ResourceJSON>();
            for (Resource it : that.getResources()) aggregated.add(new ResourceJSON(it));
            setResources(aggregated);
        }
        if (that.getPermissions() != null) {
            List<PermissionJSON> aggregated = new ArrayList<PermissionJSON>();
            for (Permission it : that.getPermissions()) aggregated.add(new PermissionJSON(it));
            setPermissions(aggregated);
        }
        if (that.getDefaultRoles() != null) {
            List<RoleJSON> aggregated = new ArrayList<RoleJSON>();
            for (Role it : that.getDefaultRoles()) aggregated.add(new RoleJSON(it));
            setDefaultRoles(aggregated);
        }
        // Each viewer becomes a new AuthorityHolderJSON with only its id set, so nothing else
        // about the viewer is copied.
        if (that.getViewers() != null) {
            List<AuthorityHolderJSON> references = new ArrayList<AuthorityHolderJSON>();
            for (AuthorityHolder it : that.getViewers()) { AuthorityHolderJSON ref = new AuthorityHolderJSON(); ref.setId(it.getId()); references.add(ref); }
            setViewers(references);
        }
        // License settings likewise become a LicenseJSON that holds just the id. When the source
        // has none, the field stays null.
        if (that.getLicenseSettings() != null) {
            LicenseJSON ref = new LicenseJSON(); ref.setId(that.getLicenseSettings().getId()); setLicenseSettings(ref);
        }
        // The deprecated verified flag is still copied next to trusted and secret, so a converted
        // object keeps all three.
        setVerified(that.isVerified());
        setTrusted(that.isTrusted());
        setSecret(that.getSecret());
    }

    @Override
    @Nullable
    public String getKey() {
        return key;
    }

    @Override
    @Nullable
    public String getHomeUrl() {
        return homeUrl;
    }

    /**
     * Returns the stored list with no copy, so this object and the caller share it.
     */
    @Override
    @Nullable
    public Iterable<String> getBaseUrls() {
        return baseUrls;
    }

    @Override
    @Nullable
    public String getUserUriPattern() {
        return userUriPattern;
    }

    @Override
    @Nullable
    public String getGroupUriPattern() {
        return groupUriPattern;
    }

    @Override
    @Nullable
    public Iterable<String> getRedirectUris() {
        return redirectUris;
    }

    /**
     * The return types are narrowed to the JSON wrapper classes through covariant overrides, so
     * code that holds a ServiceJSON gets the wrappers without casting.
     */
    @Override
    @Nullable
    public Iterable<UntrustedRedirectURIJSON> getUntrustedRedirectUris() {
        return untrustedRedirectUris;
    }

    @Override
    @Nullable
    public String getApplicationName() {
        return applicationName;
    }

    @Override
    @Nullable
    public String getVendor() {
        return vendor;
    }

    @Override
    @Nullable
    public Calendar getReleaseDate() {
        return releaseDate;
    }

    @Override
    @Nullable
    public String getVersion() {
        return version;
    }

    @Override
    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    @Nullable
    public Iterable<ResourceJSON> getResources() {
        return resources;
    }

    @Override
    @Nullable
    public Iterable<PermissionJSON> getPermissions() {
        return permissions;
    }

    @Override
    @Nullable
    public Iterable<RoleJSON> getDefaultRoles() {
        return defaultRoles;
    }

    @Override
    @Nullable
    public Iterable<AuthorityHolderJSON> getViewers() {
        return viewers;
    }

    @Override
    @Nullable
    public LicenseJSON getLicenseSettings() {
        return licenseSettings;
    }

    @Override
    @Deprecated
    @Nullable
    public Boolean isVerified() {
        return verified;
    }

    @Override
    @Nullable
    public Boolean isTrusted() {
        return trusted;
    }

    @Override
    @Nullable
    public String getSecret() {
        return secret;
    }

    /**
     * Every setter carries XmlTransient, so JAXB binding stays on the annotated fields.
     */
    @XmlTransient
    public void setKey(@Nullable String key) {
        this.key = key;
    }

    @XmlTransient
    public void setHomeUrl(@Nullable String homeUrl) {
        this.homeUrl = homeUrl;
    }

    /**
     * Turns the incoming Iterable into the List field through JsonUtils.iterableToList. All seven
     * collection setters in this class take this same path, and what it gives back for null is
     * decided there.
     */
    @XmlTransient
    public void setBaseUrls(@Nullable Iterable<String> baseUrls) {
        this.baseUrls = JsonUtils.iterableToList(baseUrls);
    }

    @XmlTransient
    public void setUserUriPattern(@Nullable String userUriPattern) {
        this.userUriPattern = userUriPattern;
    }

    @XmlTransient
    public void setGroupUriPattern(@Nullable String groupUriPattern) {
        this.groupUriPattern = groupUriPattern;
    }

    @XmlTransient
    public void setRedirectUris(@Nullable Iterable<String> redirectUris) {
        this.redirectUris = JsonUtils.iterableToList(redirectUris);
    }

    @XmlTransient
    public void setUntrustedRedirectUris(@Nullable Iterable<UntrustedRedirectURIJSON> untrustedRedirectUris) {
        this.untrustedRedirectUris = JsonUtils.iterableToList(untrustedRedirectUris);
    }

    @XmlTransient
    public void setApplicationName(@Nullable String applicationName) {
        this.applicationName = applicationName;
    }

    @XmlTransient
    public void setVendor(@Nullable String vendor) {
        this.vendor = vendor;
    }

    @XmlTransient
    public void setReleaseDate(@Nullable Calendar releaseDate) {
        this.releaseDate = releaseDate;
    }

    @XmlTransient
    public void setVersion(@Nullable String version) {
        this.version = version;
    }

    @XmlTransient
    public void setIconUrl(@Nullable String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @XmlTransient
    public void setResources(@Nullable Iterable<ResourceJSON> resources) {
        this.resources = JsonUtils.iterableToList(resources);
    }

    @XmlTransient
    public void setPermissions(@Nullable Iterable<PermissionJSON> permissions) {
        this.permissions = JsonUtils.iterableToList(permissions);
    }

    @XmlTransient
    public void setDefaultRoles(@Nullable Iterable<RoleJSON> defaultRoles) {
        this.defaultRoles = JsonUtils.iterableToList(defaultRoles);
    }

    @XmlTransient
    public void setViewers(@Nullable Iterable<AuthorityHolderJSON> viewers) {
        this.viewers = JsonUtils.iterableToList(viewers);
    }

    @XmlTransient
    public void setLicenseSettings(@Nullable LicenseJSON licenseSettings) {
        this.licenseSettings = licenseSettings;
    }

    @Deprecated
    @XmlTransient
    public void setVerified(@Nullable Boolean verified) {
        this.verified = verified;
    }

    @XmlTransient
    public void setTrusted(@Nullable Boolean trusted) {
        this.trusted = trusted;
    }

    @XmlTransient
    public void setSecret(@Nullable String secret) {
        this.secret = secret;
    }

    /**
     * This object equals any Service, not only a ServiceJSON, when both report the same non-null
     * id. With a null id, only the same instance is equal. Key, URLs and every other field are
     * ignored, so two different snapshots of one service compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Service)) return false;

        Service that = (Service)o;
        if (getId() != null && getId().equals(that.getId())) return true;
        return false;
    }

    /**
     * Follows equals: without an id, the identity hash keeps separate id-less objects apart. With
     * an id, the result is 0 * 31 + id.hashCode(), which is just the id's hash; the id "a" gives
     * 97. Setting the id after the object is in a hash set or map changes its hash, so assign the
     * id first.
     */
    @Override
    public int hashCode() {
        if (getId() == null) return System.identityHashCode(this);

        int result = 0;
        result = result * 31 + getId().hashCode();
        return result;
    }

    /**
     * When the argument is already a ServiceJSON, the same instance comes back, so later changes
     * to the result also reach the caller's object. Any other Service is converted through the
     * copy constructor.
     */
    @NotNull
    public static ServiceJSON wrap(@NotNull Service that) {
        if (that instanceof ServiceJSON) return (ServiceJSON)that;
        else return new ServiceJSON(that);
    }
}
