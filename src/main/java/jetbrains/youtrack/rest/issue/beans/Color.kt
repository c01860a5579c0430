/*
 * Pairs background and foreground color strings for XML output; CustomFieldValue creates one only
 * when at least one of the two is non-null.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "color")
@XmlType(name = "Color")
@XmlAccessorType(XmlAccessType.FIELD)
class Color() {

    @XmlElement(name = "bg")
    var bg: String? = null

    @XmlElement(name = "fg")
    var fg: String? = null

    constructor(bg: String?, fg: String?): this() {
        this.bg = bg
        this.fg = fg
    }
}
