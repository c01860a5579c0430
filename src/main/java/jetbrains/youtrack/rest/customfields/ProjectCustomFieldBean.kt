/*
 * Extends the field reference with full details for the single-field GET. It adds the prototype's
 * type name, the empty-value text, whether the field may be empty, its extra parameters and its
 * default values. All values are read once, in init, from the field passed in. They serialize as
 * the projectCustomField element alongside the inherited name and url.
 */
package jetbrains.youtrack.rest.customfields

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.api.customfields.DetalizationLevel

@XmlRootElement(name = "projectCustomField")
@XmlType(name = "ProjectCustomField")
@XmlAccessorType(XmlAccessType.FIELD)
class ProjectCustomFieldBean(field: XdProjectCustomField? = null) : ProjectCustomFieldRef(field) {

    @XmlAttribute(name = "type")
    val type: String

    @XmlAttribute(name = "emptyText")
    val emptyText: String?

    @XmlAttribute(name = "canBeEmpty")
    val canBeEmpty: Boolean

    @XmlElement(name = "param")
    val param: List<Property>

    @XmlElement(name = "defaultValue")
    val defaultValue: List<String>

    init {
        // The parameter may default to null, but this !! makes construction without a field throw.
        val field = field!!

        type = field.prototype.type.name
        emptyText = field.nullValueText
        canBeEmpty = field.canBeEmpty
        // Each parameter entry becomes a Property whose value is the toString of the entry's
        // value.
        param = field.getAdditionalParams().map { it -> Property(it.key, it.value) };
        // Each default value is rendered to text at API detalization by the field's own renderer.
        defaultValue = field.defaultValues.map { field.valueRenderer.render(it, DetalizationLevel.API) };
    }
}
