package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlType

/**
 * The custom fields of a project; the project defaults have no name.
 */
@XmlType(name = "project")
@XmlAccessorType(XmlAccessType.FIELD)
class YProject(
    @XmlAttribute
    var name: String?,
    @XmlElement(name = "field")
    var fields: List<YCustomField>
)
