/*
 * Mutable widget bean extending an id-bearing item. It records a key, several version strings, an
 * archive id, repository details, a manifest, a disabled flag, and lists of application names,
 * accessible services and capabilities. Each getter returns exactly what its setter stored, with
 * no validation or defaulting. Every field is a reference type, so unset values read as null.
 */
package jetbrains.jetpass.pojo.api.widget;

import java.util.List;

import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.widget.Widget;
import jetbrains.jetpass.pojo.api.IdItemImpl;

public class WidgetImpl extends IdItemImpl implements Widget {
    private String myKey;
    /**
     * version, installedVersion and latestVersion are three separate fields. Nothing compares them
     * or keeps them in step, so whoever sets them must keep them consistent.
     */
    private String myVersion;
    private String myInstalledVersion;
    private String myLatestVersion;
    private String myArchiveId;
    /**
     * Boxed Boolean, so isInstalledFromRepository can return null when unset. Unboxing that result
     * into a boolean would throw NullPointerException.
     */
    private Boolean myInstalledFromRepository;
    private String myManifest;
    private Boolean myDisabled;
    /**
     * The list setters keep the caller's List instance, not a copy. Later changes to that list
     * show through the getters.
     */
    private List<String> myApplicationNames;
    private List<Service> myAccessibleServices;
    private List<String> myCapabilities;
    private String repositoryUrl;
    private String myRepositoryIconUrl;

    @Override
    public String getKey() {
        return myKey;
    }

    public void setKey(String value) {
        myKey = value;
    }

    @Override
    public String getVersion() {
        return myVersion;
    }

    public void setVersion(String value) {
        myVersion = value;
    }

    @Override
    public String getInstalledVersion() {
        return myInstalledVersion;
    }

    public void setInstalledVersion(String value) {
        myInstalledVersion = value;
    }

    @Override
    public String getLatestVersion() {
        return myLatestVersion;
    }

    public void setLatestVersion(String value) {
        myLatestVersion = value;
    }

    @Override
    public Boolean isInstalledFromRepository() {
        return myInstalledFromRepository;
    }

    public void setInstalledFromRepository(Boolean value) {
        myInstalledFromRepository = value;
    }

    @Override
    public String getArchiveId() {
        return myArchiveId;
    }

    public void setArchiveId(String value) {
        myArchiveId = value;
    }

    @Override
    public String getManifest() {
        return myManifest;
    }

    public void setManifest(String value) {
        myManifest = value;
    }

    @Override
    public Boolean isDisabled() {
        return myDisabled;
    }

    public void setDisabled(Boolean value) {
        myDisabled = value;
    }

    @Override
    public List<String> getApplicationNames() {
        return myApplicationNames;
    }

    public void setApplicationNames(List<String> value) {
        myApplicationNames = value;
    }

    /**
     * Returns the stored List<Service> under the wider List<? extends Service> type that the
     * interface declares. Callers therefore cannot add elements through this reference without a
     * cast.
     */
    @Override
    public List<? extends Service> getAccessibleServices() {
        return myAccessibleServices;
    }

    /**
     * Takes a List<Service> rather than a wildcard list. A List<SomeServiceSubtype> must be copied
     * or widened before it can be passed here.
     */
    public void setAccessibleServices(List<Service> value) {
        myAccessibleServices = value;
    }

    @Override
    public List<String> getCapabilities() {
        return myCapabilities;
    }

    public void setCapabilities(List<String> value) {
        myCapabilities = value;
    }

    @Override
    public String getRepositoryUrl() {
        return repositoryUrl;
    }

    public void setRepositoryUrl(String repositoryUrl) {
        this.repositoryUrl = repositoryUrl;
    }

    @Override
    public String getRepositoryIconUrl() {
        return myRepositoryIconUrl;
    }

    public void setRepositoryIconUrl(String myIconUrl) {
        this.myRepositoryIconUrl = myIconUrl;
    }
}
