/*
 * Serializes a name/value pair as attributes of a property element. The no-argument constructor
 * leaves both null. The secondary constructor stores the value's toString, so Property("x", 5)
 * gets value "5" and a null value stays null.
 */
package jetbrains.youtrack.rest.customfields

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "property")
@XmlType(name = "Property")
@XmlAccessorType(XmlAccessType.FIELD)
class Property() {

    @XmlAttribute(name = "name")
    var name: String? = null;

    @XmlAttribute(name = "value")
    var value: String? = null;

    constructor(propertyName: String, propertyValue: Any?) : this() {
        name = propertyName
        value = propertyValue?.toString()
    }
}
