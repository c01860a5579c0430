/*
 * Carries a change as ready-made lists of removed and added strings. The lists are passed through
 * unchanged, with the event going to ChangeVO.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.api.events.Event

@XmlRootElement(name = "legacy")
@XmlType(name = "LegacyChange")
@XmlAccessorType(XmlAccessType.FIELD)
class LegacyChangeVO(removedValues: List<String>? = null,
                     addedValues: List<String>? = null,
                     event: Event? = null) : ChangeVO(event) {
    @XmlElement(name = "removed")
    val removed: List<String> = removedValues!!
    @XmlElement(name = "added")
    val added: List<String> = addedValues!!
}
