/*
 * Serializable copy of a custom attribute mapping that JAXB binds through its two annotated
 * fields. The copy constructor keeps the mapping string but reduces the attribute prototype to a
 * new ProfileAttributePrototypeJSON that carries only the prototype's id. wrap reuses an object
 * that is already this class and copies any other implementation. Equality and hashing depend only
 * on the mapping string.
 */
package jetbrains.jetpass.auth.module.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleCustomAttributeMapping;
import jetbrains.jetpass.rest.dto.ProfileAttributePrototypeJSON;

import org.jetbrains.annotations.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class AuthModuleCustomAttributeMappingJSON implements AuthModuleCustomAttributeMapping {

    @XmlElement(name = "mapping")
    private String mapping;

    @XmlElement(name = "attributePrototype")
    private ProfileAttributePrototypeJSON attributePrototype;

    public AuthModuleCustomAttributeMappingJSON() {

    }

    /**
     * that must not be null; if its prototype is null, the field stays null and no empty reference
     * is created.
     */
    public AuthModuleCustomAttributeMappingJSON(AuthModuleCustomAttributeMapping that) {
        setMapping(that.getMapping());

        if (that.getAttributePrototype() != null) {
            ProfileAttributePrototypeJSON thatJson = new ProfileAttributePrototypeJSON();
            thatJson.setId(that.getAttributePrototype().getId());
            setAttributePrototype(thatJson);
        }
    }

    @Override
    public String getMapping() {
        return mapping;
    }

    /**
     * Marked transient so that binding goes through the field alone and the setter is not picked
     * up as a second property.
     */
    @XmlTransient
    public void setMapping(String mapping) {
        this.mapping = mapping;
    }

    @Override
    public ProfileAttributePrototypeJSON getAttributePrototype() {
        return attributePrototype;
    }

    @XmlTransient
    public void setAttributePrototype(ProfileAttributePrototypeJSON prototype) {
        this.attributePrototype = prototype;
    }

    /**
     * Mappings are equal when their strings match, with two nulls counting as equal; the prototype
     * is ignored, so a set keeps only one of two mappings that share a string but differ in
     * prototype.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AuthModuleCustomAttributeMappingJSON)) return false;

        AuthModuleCustomAttributeMappingJSON that = (AuthModuleCustomAttributeMappingJSON) o;

        return mapping != null ? mapping.equals(that.mapping) : that.mapping == null;
    }

    /**
     * Matches equals by hashing only the mapping string, and gives 0 when it is null.
     */
    @Override
    public int hashCode() {
        return mapping != null ? mapping.hashCode() : 0;
    }

    /**
     * Gives null for null input and the same object when it is already this class; any other input
     * is copied with its prototype reduced to its id.
     */
    public static AuthModuleCustomAttributeMappingJSON wrap(@Nullable AuthModuleCustomAttributeMapping that) {
        if (that == null) {
            return null;
        }

        if (that instanceof AuthModuleCustomAttributeMappingJSON) {
            return (AuthModuleCustomAttributeMappingJSON) that;
        }

        return new AuthModuleCustomAttributeMappingJSON(that);
    }
}
