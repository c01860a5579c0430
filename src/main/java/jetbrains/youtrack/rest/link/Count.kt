/*
 * Wraps a single Long so a number can be returned as a count element or JSON value.
 */
package jetbrains.youtrack.rest.link

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import javax.xml.bind.annotation.XmlValue

@XmlRootElement(name = "count")
@XmlType(name = "Count")
@XmlAccessorType(XmlAccessType.FIELD)
class Count() {
    /**
     * Written as the element's text, e.g. <count>3</count>.
     */
    @XmlValue
    var value: Long = 0
        private set

    constructor(l: Long) : this() {
        value = l
    }
}
