/*
 * A JAXB-bound transfer object for one registered service provider. It is built empty for binding
 * or copied from any ServiceProviderMetadata. Each alias becomes a new AliasJSON, and every other
 * value is taken as it is. Fields carry the binding names, and setters are marked transient so
 * they play no part in it.
 */
package jetbrains.jetpass.saml.api.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.saml.api.ServiceProviderMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DTO for a registered SAML 2.0 service provider; a null field is absent from the JSON.
 */
@XmlRootElement(name = "serviceProviderMetadata")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceProviderMetadataJSON implements ServiceProviderMetadata {

    /**
     * Every field is a reference type, so null can mark a value as not given, as for a partial
     * item.
     */
    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "aliases")
    private List<AliasJSON> aliases;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "entityId")
    private String entityId;

    @XmlElement(name = "assertionConsumerUrl")
    private String assertionConsumerUrl;

    @XmlElement(name = "description")
    private String description;

    /**
     * A Boolean, not a boolean, so not given (null) stays apart from false. The element name drops
     * the "is" of the getter because binding goes by the field.
     */
    @XmlElement(name = "logoutResponseSupported")
    private Boolean logoutResponseSupported;

    @XmlElement(name = "loginAttributeName")
    private String loginAttributeName;

    @XmlElement(name = "fullNameAttributeName")
    private String fullNameAttributeName;

    @XmlElement(name = "emailAttributeName")
    private String emailAttributeName;

    @XmlElement(name = "groupsAttributeName")
    private String groupsAttributeName;

    public ServiceProviderMetadataJSON() {
    }

    /**
     * Copies field by field, so any null in the source stays null here. A null alias collection
     * leaves aliases null, while an empty one becomes an empty list.
     */
    public ServiceProviderMetadataJSON(@NotNull ServiceProviderMetadata that) {
        setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            // Each alias is wrapped in a new AliasJSON, so the copy shares no alias objects with
            // the source.
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        setName(that.getName());
        setEntityId(that.getEntityId());
        setAssertionConsumerUrl(that.getAssertionConsumerUrl());
        setDescription(that.getDescription());
        // Passes the nullable Boolean through without unboxing, so a missing value stays null
        // instead of turning into false.
        setLogoutResponseSupported(that.isLogoutResponseSupported());
        setLoginAttributeName(that.getLoginAttributeName());
        setFullNameAttributeName(that.getFullNameAttributeName());
        setEmailAttributeName(that.getEmailAttributeName());
        setGroupsAttributeName(that.getGroupsAttributeName());
    }

    @Override
    @Nullable
    public String getId() {
        return id;
    }

    @Override
    @Nullable
    public Iterable<AliasJSON> getAliases() {
        return aliases;
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    @Override
    @Nullable
    public String getEntityId() {
        return entityId;
    }

    @Override
    @Nullable
    public String getAssertionConsumerUrl() {
        return assertionConsumerUrl;
    }

    @Override
    @Nullable
    public String getDescription() {
        return description;
    }

    /**
     * May return null, meaning the value was not given, so callers that need a yes or no must
     * handle null.
     */
    @Override
    @Nullable
    public Boolean isLogoutResponseSupported() {
        return logoutResponseSupported;
    }

    @Override
    @Nullable
    public String getLoginAttributeName() {
        return loginAttributeName;
    }

    @Override
    @Nullable
    public String getFullNameAttributeName() {
        return fullNameAttributeName;
    }

    @Override
    @Nullable
    public String getEmailAttributeName() {
        return emailAttributeName;
    }

    @Override
    @Nullable
    public String getGroupsAttributeName() {
        return groupsAttributeName;
    }

    @XmlTransient
    public void setId(@Nullable String value) {
        id = value;
    }

    /**
     * Stores the given list without copying, so later changes by the caller show through
     * getAliases.
     */
    @XmlTransient
    public void setAliases(@Nullable List<AliasJSON> value) {
        aliases = value;
    }

    @XmlTransient
    public void setName(@Nullable String value) {
        name = value;
    }

    @XmlTransient
    public void setEntityId(@Nullable String value) {
        entityId = value;
    }

    @XmlTransient
    public void setAssertionConsumerUrl(@Nullable String value) {
        assertionConsumerUrl = value;
    }

    @XmlTransient
    public void setDescription(@Nullable String value) {
        description = value;
    }

    @XmlTransient
    public void setLogoutResponseSupported(@Nullable Boolean value) {
        logoutResponseSupported = value;
    }

    @XmlTransient
    public void setLoginAttributeName(@Nullable String value) {
        loginAttributeName = value;
    }

    @XmlTransient
    public void setFullNameAttributeName(@Nullable String value) {
        fullNameAttributeName = value;
    }

    @XmlTransient
    public void setEmailAttributeName(@Nullable String value) {
        emailAttributeName = value;
    }

    @XmlTransient
    public void setGroupsAttributeName(@Nullable String value) {
        groupsAttributeName = value;
    }
}
