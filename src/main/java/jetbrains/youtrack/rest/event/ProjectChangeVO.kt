/*
 * Builds the XML change record for a move between projects. From one event it reads the first
 * removed and the first added linked entity as projects and stores their short names as the old
 * and new values.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.issue.XdProject

import kotlinx.dnq.toXd

@XmlRootElement(name = "project")
@XmlType(name = "ProjectChange")
@XmlAccessorType(XmlAccessType.FIELD)
class ProjectChangeVO(event: Event? = null) : ChangeVO(event) {
    @XmlElement(name = "oldValue")
    val oldValue: String?
    @XmlElement(name = "newValue")
    val newValue: String?

    init {
        // !! throws on a null event. Any links after the first are ignored, and a side with no
        // links gives a null value.
        oldValue = event!!.removedLinks.firstOrNull()?.toXd<XdProject>()?.shortName
        newValue = event.addedLinks.firstOrNull()?.toXd<XdProject>()?.shortName
    }
}
