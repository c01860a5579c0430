/*
 * Stores a feature's key, name, description and two flags in plain fields, on top of the id and
 * aliases of IdItemImpl. Each getter returns its field and each setter replaces it, and enabled
 * can be read through both isEnabled and getEnabled.
 */
package jetbrains.jetpass.pojo.api.feature;

import jetbrains.jetpass.api.feature.HubFeature;
import jetbrains.jetpass.pojo.api.IdItemImpl;

/**
 * Bean holding HubFeature attributes; every value stays null until set.
 */
public class HubFeatureImpl extends IdItemImpl implements HubFeature {
    private String myKey;
    private String myName;
    private String myDescription;
    /**
     * Boolean wrappers, so a flag can be left unset (null) rather than false.
     */
    private Boolean myRestartRequired;
    private Boolean myEnabled;

    @Override
    public String getKey() {
        return myKey;
    }

    public void setKey(final String value) {
        myKey = value;
    }

    @Override
    public String getName() {
        return myName;
    }

    public void setName(final String value) {
        myName = value;
    }

    @Override
    public String getDescription() {
        return myDescription;
    }

    public void setDescription(final String value) {
        myDescription = value;
    }

    @Override
    public Boolean isRestartRequired() {
        return myRestartRequired;
    }

    public void setRestartRequired(final Boolean value) {
        myRestartRequired = value;
    }

    @Override
    public Boolean isEnabled() {
        // Reads the same field as getEnabled, so setEnabled changes both.
        return getEnabled();
    }

    /**
     * JavaBeans introspection accepts the is-prefix only for primitive boolean, so this get-form
     * getter is what exposes enabled as a bean property.
     */
    public Boolean getEnabled() {
        return myEnabled;
    }

    public void setEnabled(final Boolean value) {
        myEnabled = value;
    }
}
