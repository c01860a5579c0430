/*
 * Reports link changes as a compatible field named "links". Removed links become oldValue and
 * added links become newValue, each wrapped as a LinkFieldValue.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.charisma.persistent.link.Link
import jetbrains.youtrack.rest.issue.beans.LinkFieldValue

@XmlRootElement(name = "field")
@XmlType(name = "LinkChangeField")
class LinkChangeFieldVO constructor(removedLinks: List<Link>? = null, addedLinks: List<Link>? = null) : CompatibleFieldVO("links") {
    @XmlElement(name = "oldValue")
    val oldValue: List<LinkFieldValue> = removedLinks!!.map { LinkFieldValue(it) }

    @XmlElement(name = "newValue")
    val newValue: List<LinkFieldValue> = addedLinks!!.map { LinkFieldValue(it) }
}
