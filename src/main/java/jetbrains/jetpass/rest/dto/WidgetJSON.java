/*
 * Carries a widget's identity, version data, raw manifest, flags, application names, accessible
 * services, capabilities and repository links for XML and JSON output. The id and aliases live in
 * UuidJSON and are set through its setters. The copy constructor copies scalar values directly,
 * rebuilds the aliases as AliasJSON, reduces each accessible service to a ServiceJSON that holds
 * only its id, and copies the capabilities into a new list. The manifest is stored as JSON text
 * and written unquoted. equals and hashCode both depend on the id alone.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.widget.Widget;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "widget")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = WidgetJSON.class)
public class WidgetJSON extends UuidJSON implements Widget {
    @XmlElement(name = "key")
    private String key;

    @XmlElement(name = "version")
    private String version;

    @XmlElement(name = "installedVersion")
    private String installedVersion;

    @XmlElement(name = "latestVersion")
    private String latestVersion;

    @XmlElement(name = "installedFromRepository")
    private Boolean installedFromRepository;

    @XmlElement(name = "archiveId")
    private String archiveId;

    /**
     * Because of JsonRawValue, this text is placed into the JSON output as it is, with no quoting.
     * It must therefore already be valid JSON, or the surrounding document will be malformed.
     */
    @XmlElement(name = "manifest")
    @JsonRawValue
    private String manifest;

    @XmlElement(name = "disabled")
    private Boolean disabled;

    /**
     * The three list fields are filled only through setters that pass their Iterable argument
     * through JsonUtils.iterableToList.
     */
    @XmlElement(name = "applicationNames")
    private List<String> applicationNames;

    @XmlElement(name = "accessibleServices")
    private List<ServiceJSON> accessibleServices;

    @XmlElement(name = "capabilities")
    private List<String> capabilities;

    @XmlElement(name = "repositoryUrl")
    private String repositoryUrl;

    @XmlElement(name = "repositoryIconUrl")
    private String repositoryIconUrl;

    public WidgetJSON() {
    }

    /**
     * The argument must not be null. Every getter of the source is read once.
     */
    public WidgetJSON(@NotNull Widget that) {
        setId(that.getId());
        // When the source has no aliases, setAliases is not called, so the aliases keep whatever
        // value UuidJSON starts with.
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        setKey(that.getKey());
        setVersion(that.getVersion());
        setInstalledVersion(that.getInstalledVersion());
        setLatestVersion(that.getLatestVersion());
        setInstalledFromRepository(that.isInstalledFromRepository());
        setArchiveId(that.getArchiveId());
        // The argument is a String, so this call resolves to the String overload and stores the
        // text without parsing it.
        setManifest(that.getManifest());
        setDisabled(that.isDisabled());
        setApplicationNames(that.getApplicationNames());
        // Only the id of each service is carried over. A service with an id and other data becomes
        // a ServiceJSON whose other fields are unset, so the output holds references rather than
        // full service records.
        if (that.getAccessibleServices() != null) {
            List<ServiceJSON> references = new ArrayList<>();
            for (Service it : that.getAccessibleServices()) {
                ServiceJSON ref = new ServiceJSON();
                ref.setId(it.getId());
                references.add(ref);
            }
            setAccessibleServices(references);
        }
        if (that.getCapabilities() != null) {
            // The capabilities are copied into a new list, so later changes to the source's
            // collection are not seen here.
            List<String> capabilities = new ArrayList<>();
            for (String item: that.getCapabilities()) {
                capabilities.add(item);
            }
            setCapabilities(capabilities);
        }
        setRepositoryUrl(that.getRepositoryUrl());
        setRepositoryIconUrl(that.getRepositoryIconUrl());
    }

    @Override
    @Nullable
    public String getKey() {
        return key;
    }

    @Override
    @Nullable
    public String getVersion() {
        return version;
    }

    @Override
    @Nullable
    public String getInstalledVersion() {
        return installedVersion;
    }

    @Override
    @Nullable
    public String getLatestVersion() {
        return latestVersion;
    }

    @Override
    @Nullable
    public Boolean isInstalledFromRepository() {
        return installedFromRepository;
    }

    @Override
    @Nullable
    public String getArchiveId() {
        return archiveId;
    }

    @Override
    @Nullable
    public String getManifest() {
        return manifest;
    }

    @Override
    @Nullable
    public Boolean isDisabled() {
        return disabled;
    }

    /**
     * The stored list is returned directly, typed as an Iterable.
     */
    @Override
    @Nullable
    public Iterable<String> getApplicationNames() {
        return applicationNames;
    }

    @Override
    @Nullable
    public Iterable<ServiceJSON> getAccessibleServices() {
        return accessibleServices;
    }

    @Override
    @Nullable
    public List<String> getCapabilities() {
        return capabilities;
    }

    @Override
    @Nullable
    public String getRepositoryIconUrl() {
        return repositoryIconUrl;
    }

    @XmlTransient
    public void setKey(@Nullable String key) {
        this.key = key;
    }

    @XmlTransient
    public void setVersion(@Nullable String version) {
        this.version = version;
    }

    @XmlTransient
    public void setInstalledVersion(@Nullable String installedVersion) {
        this.installedVersion = installedVersion;
    }

    @XmlTransient
    public void setLatestVersion(@Nullable String latestVersion) {
        this.latestVersion = latestVersion;
    }

    @XmlTransient
    public void setInstalledFromRepository(@Nullable Boolean installedFromRepository) {
        this.installedFromRepository = installedFromRepository;
    }

    @XmlTransient
    public void setArchiveId(@Nullable String archiveId) {
        this.archiveId = archiveId;
    }

    // The manifest arrives from JSON as a tree and is kept as its raw text; a missing one becomes an empty object.
    @JsonProperty
    public void setManifest(@Nullable JsonNode manifest) {
        // For a JSON body with "manifest": {"a":1}, the tree's toString gives the text {"a":1},
        // which is then written back out unchanged through JsonRawValue.
        if (manifest != null) {
            this.manifest = manifest.toString();
        } else {
            this.manifest = "{}";
        }
    }

    /**
     * Jackson uses the JsonProperty-annotated JsonNode overload when it reads JSON. This overload
     * serves Java callers such as the copy constructor, and it stores whatever text it is given.
     */
    public void setManifest(@Nullable String manifest) {
        this.manifest = manifest;
    }

    @XmlTransient
    public void setDisabled(@Nullable Boolean disabled) {
        this.disabled = disabled;
    }

    @XmlTransient
    public void setApplicationNames(@Nullable Iterable<String> applicationNames) {
        this.applicationNames = JsonUtils.iterableToList(applicationNames);
    }

    @XmlTransient
    public void setAccessibleServices(@Nullable Iterable<ServiceJSON> accessibleServices) {
        this.accessibleServices = JsonUtils.iterableToList(accessibleServices);
    }

    @XmlTransient
    public void setCapabilities(@Nullable Iterable<String> capabilities) {
        this.capabilities = JsonUtils.iterableToList(capabilities);
    }

    @XmlTransient
    public void setRepositoryIconUrl(String repositoryIconUrl) {
        this.repositoryIconUrl = repositoryIconUrl;
    }

    @Override
    public String getRepositoryUrl() {
        return repositoryUrl;
    }

    @XmlTransient
    public void setRepositoryUrl(String repositoryUrl) {
        this.repositoryUrl = repositoryUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any Widget implementation can compare equal, not only WidgetJSON, because the check uses
        // the interface.
        if (!(o instanceof Widget)) {
            return false;
        }
        Widget that = (Widget) o;
        // Only the ids are compared. Two widgets with the same id are equal even if every other
        // field differs. A widget with a null id equals only itself, through the identity check
        // above.
        if (getId() != null && getId().equals(that.getId())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With no id, equality falls back to identity, so the identity hash keeps hashCode
        // consistent with equals.
        if (getId() == null) {
            return System.identityHashCode(this);
        }
        int result = 0x0;
        // With result starting at zero, this works out to 31 * 0 + id.hashCode(), which is simply
        // the id's own hash.
        result = (31 * result) + getId().hashCode();
        return result;
    }

    /**
     * An existing WidgetJSON is returned as the same object. Any other Widget is copied through
     * the constructor.
     */
    @NotNull
    public static WidgetJSON wrap(@NotNull Widget that) {
        if (that instanceof WidgetJSON) {
            return (WidgetJSON) that;
        }
        return new WidgetJSON(that);
    }
}
