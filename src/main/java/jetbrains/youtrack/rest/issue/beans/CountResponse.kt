/*
 * Sends integer counts as repeated count elements under a counts root, in list order; JAXB uses
 * the no-argument constructor.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "counts")
@XmlType(name = "CountResponse")
@XmlAccessorType(XmlAccessType.FIELD)
class CountResponse() {

    constructor(counts: List<Int>) : this() {
        count = counts
    }

    @XmlElement(name="count")
    lateinit var count: List<Int>
}
