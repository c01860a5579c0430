/*
 * Serializable form of an external auth module that extends the user-creation module DTO with a
 * server address, two timeouts and lists of group and attribute mapping DTOs. The copy constructor
 * runs the superclass copy first, then copies the scalar values and passes each mapping through
 * its class's wrap, so mappings that are already DTOs are shared rather than duplicated. The OAuth
 * 2 and password variants build on this class and reuse its constructor. Identity depends on the
 * module id alone.
 */
package jetbrains.jetpass.auth.module.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleCustomAttributeMapping;
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleGroupMapping;
import jetbrains.jetpass.auth.module.rest.client.api.ExternalAuthModule;
import jetbrains.jetpass.rest.dto.UserCreationAuthModuleJSON;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Jackson reads and writes the subtype name in a "type" property and builds this class when that
 * property is absent; each subclass repeats the annotation with itself as the default.
 */
@XmlRootElement(name = "externalauthmodule")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = ExternalauthmoduleJSON.class
)
public class ExternalauthmoduleJSON extends UserCreationAuthModuleJSON implements ExternalAuthModule {

    @XmlElement(name = "serverUrl")
    private String serverUrl;

    @XmlElement(name = "connectionTimeout")
    private Integer connectionTimeout;

    @XmlElement(name = "readTimeout")
    private Integer readTimeout;

    /**
     * Declared with DTO element types rather than the API interfaces, so the serializer sees
     * concrete mapping classes.
     */
    @XmlElement(name = "groupMappings")
    private List<AuthModuleGroupMappingJSON> groupMappings;

    @XmlElement(name = "attributeMappings")
    private List<AuthModuleCustomAttributeMappingJSON> attributeMappings;


    public ExternalauthmoduleJSON() {

    }

    /**
     * If a mapping iterable is null, its list stays null; a non-null iterable, even an empty one,
     * gives a new list. wrap turns a null element into a null entry, so nulls are kept in place.
     */
    public ExternalauthmoduleJSON(@NotNull ExternalAuthModule that) {
        super(that);

        setServerUrl(that.getServerUrl());
        setConnectionTimeout(that.getConnectionTimeout());
        setReadTimeout(that.getReadTimeout());
        setAllowedCreateNewUsers(that.isAllowedCreateNewUsers());

        if (that.getGroupMappings() != null) {
            List<AuthModuleGroupMappingJSON> jsons = new ArrayList<AuthModuleGroupMappingJSON>();
            for (AuthModuleGroupMapping groupMapping : that.getGroupMappings()) {
                jsons.add(AuthModuleGroupMappingJSON.wrap(groupMapping));
            }

            setGroupMappings(jsons);
        }

        if (that.getAttributeMappings() != null) {
            List<AuthModuleCustomAttributeMappingJSON> jsons = new ArrayList<AuthModuleCustomAttributeMappingJSON>();
            for (AuthModuleCustomAttributeMapping attributeMapping : that.getAttributeMappings()) {
                jsons.add(AuthModuleCustomAttributeMappingJSON.wrap(attributeMapping));
            }

            setAttributeMappings(jsons);
        }
    }

    @Override
    @Nullable
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    @Nullable
    public Integer getConnectionTimeout() {
        return connectionTimeout;
    }

    @Override
    @Nullable
    public Integer getReadTimeout() {
        return readTimeout;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this module.
     */
    @Override
    public List<AuthModuleGroupMappingJSON> getGroupMappings() {
        return groupMappings;
    }

    @XmlTransient
    public void setServerUrl(@Nullable String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @XmlTransient
    public void setConnectionTimeout(@Nullable Integer connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    @XmlTransient
    public void setReadTimeout(@Nullable Integer readTimeout) {
        this.readTimeout = readTimeout;
    }

    @XmlTransient
    public void setGroupMappings(@Nullable Iterable<AuthModuleGroupMappingJSON> groupMappings) {
        this.groupMappings = JsonUtils.iterableToList(groupMappings);
    }

    @Override
    public Iterable<AuthModuleCustomAttributeMappingJSON> getAttributeMappings() {
        return attributeMappings;
    }

    @XmlTransient
    public void setAttributeMappings(Iterable<AuthModuleCustomAttributeMappingJSON> attributeMappings) {
        this.attributeMappings = JsonUtils.iterableToList(attributeMappings);
    }

    /**
     * Equals any ExternalAuthModule, DTO or not, that has the same non-null id. If this module has
     * no id, it is equal only to itself, because the identity check runs first.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExternalAuthModule)) return false;
        ExternalAuthModule that = (ExternalAuthModule) o;
        if (getId() != null && getId().equals(that.getId())) {
            return true;
        }
        return false;
    }

    /**
     * Without an id this falls back to the identity hash, which fits equals accepting only the
     * same object in that case. With an id, 31 * 0 + h is just h, so an id hashing to 7 gives 7.
     */
    @Override
    public int hashCode() {
        if (getId() == null) {
            return System.identityHashCode(this);
        } else {
            int result = 0;
            result = 31 * result + getId().hashCode();
            return result;
        }
    }

    /**
     * instanceof also matches subclasses, so an OAuth 2 or password DTO comes back unchanged with
     * its extra fields. Any other implementation, including a non-DTO subtype, is copied with only
     * the ExternalAuthModule properties.
     */
    @NotNull
    public static ExternalauthmoduleJSON wrap(@NotNull ExternalAuthModule that) {
        if (that instanceof ExternalauthmoduleJSON) {
            return (ExternalauthmoduleJSON) that;
        }
        return new ExternalauthmoduleJSON(that);
    }
}
