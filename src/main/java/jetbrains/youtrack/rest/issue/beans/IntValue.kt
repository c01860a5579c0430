package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

/**
 * A single number, such as the count of issues that a filter finds.
 */
@XmlRootElement(name = "int")
@XmlType(name = "IntValue")
@XmlAccessorType(XmlAccessType.FIELD)
class IntValue() {
    @field:XmlAttribute(name = "value")
    var value: Int = 0

    constructor(value: Int) : this() {
        this.value = value
    }
}
