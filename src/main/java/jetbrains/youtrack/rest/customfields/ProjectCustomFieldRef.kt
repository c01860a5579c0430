/*
 * Gives the short form of a project custom field: its prototype name and the REST URL of the
 * field. Both are computed in init and stay null when no field is given.
 */
package jetbrains.youtrack.rest.customfields

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.XdProjectCustomField

@XmlRootElement(name = "projectCustomField")
@XmlType(name = "ProjectCustomFieldRef")
@XmlAccessorType(XmlAccessType.FIELD)
open class ProjectCustomFieldRef(field: XdProjectCustomField? = null) {

    @XmlAttribute(name = "name")
    val name: String?;

    @XmlAttribute(name = "url")
    val url: String?;

    init {
        name = field?.prototype?.name
        // The URL is built from the field's own project and prototype name, so it points to the
        // same path as the resource's single-field endpoints.
        url = field?.let { OldRestProjectCustomFieldsResource.urlOf(it.project, it.prototype.name).toString() }
    }
}
