/*
 * XML change record for sprint links. It holds the sprint identifiers removed and added by an
 * event, in the order they are given, next to the event data that ChangeVO keeps.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.Event

@XmlRootElement(name = "sprintChange")
@XmlType(name = "SprintChange")
@XmlAccessorType(XmlAccessType.FIELD)
class SprintChangeVO(
        removedSprints: List<String>? = null,
        addedSprints: List<String>? = null,
        event: Event? = null) : ChangeVO(event) {
    /**
     * Both lists must be passed non-null, or !! throws. For example, moving an issue from one
     * sprint to another gives one id in each list.
     */
    @XmlElement(name = "removed")
    val removed: List<String> = removedSprints!!
    @XmlElement(name = "added")
    val added: List<String> = addedSprints!!
}
