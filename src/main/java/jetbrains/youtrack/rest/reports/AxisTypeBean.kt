package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

/**
 * The type of the values on an axis of a report chart, named by its field type.
 */
@XmlRootElement(name = "axisType")
@XmlType(name = "AxisTypeBean")
open class AxisTypeBean(typeName: String?) {
    @XmlAttribute(name = "name")
    val name: String? = typeName

    constructor() : this(null)
}
