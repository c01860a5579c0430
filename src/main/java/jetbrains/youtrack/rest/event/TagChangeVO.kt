/*
 * Builds the XML change record for tag edits. It reads every removed and every added linked entity
 * of the event as an issue tag and stores their names as the old and new lists.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.persistent.XdIssueTag

import kotlinx.dnq.toXd

@XmlRootElement(name = "tag")
@XmlType(name = "TagChange")
@XmlAccessorType(XmlAccessType.FIELD)
class TagChangeVO(event: Event? = null) : ChangeVO(event) {
    @XmlElement(name = "oldValue")
    val oldValue: List<String>

    @XmlElement(name = "newValue")
    val newValue: List<String>

    init {
        // Unlike the single-value change records, this keeps all links in link order. An empty
        // side gives an empty list, and a null event throws at !!.
        oldValue = event!!.removedLinks.map { it.toXd<XdIssueTag>().name }
        newValue = event.addedLinks.map { it.toXd<XdIssueTag>().name }
    }
}
