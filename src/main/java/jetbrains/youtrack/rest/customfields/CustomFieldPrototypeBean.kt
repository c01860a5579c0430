/*
 * Extends the prototype reference with the prototype's type name, privacy flag, visibility and
 * auto-attach flags, and its list of default parameters. The parent initializer sets the name,
 * localized name and URL first. This init block then reads the rest from the same prototype.
 */
package jetbrains.youtrack.rest.customfields

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype

@XmlRootElement(name = "customFieldPrototype")
@XmlType(name = "CustomFieldPrototypeBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomFieldPrototypeBean(prototype: XdCustomFieldPrototype? = null) : CustomFieldPrototypeRef(prototype) {
    @XmlAttribute(name = "type")
    public val type: String

    @XmlAttribute(name = "isPrivate")
    public val isPrivate: Boolean?

    @XmlAttribute(name = "visibleByDefault")
    public val visibleByDefault: Boolean

    @XmlAttribute(name = "autoAttached")
    public val autoAttached: Boolean

    @XmlElement(name = "defaultParam")
    public val defaultParam: List<CustomFieldDefaultsBean>

    init {
        // A null prototype already fails at the parent's `!!`, so from this line on the prototype
        // is known to be non-null.
        this.type = prototype!!.type.name
        this.isPrivate = prototype.defaults.isPrivate()
        this.visibleByDefault = prototype.defaultVisibility
        this.autoAttached = prototype.autoAttached
        // Each key and value that the type reports for this prototype becomes one defaultParam
        // element, in the order the type returns them.
        this.defaultParam = prototype.type
            .getDefaults(prototype)
            .map { CustomFieldDefaultsBean(it.key, it.value) }
    }
}
