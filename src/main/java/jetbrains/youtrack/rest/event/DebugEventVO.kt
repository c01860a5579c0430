/*
 * Flattens one stored event into short-named XML elements for debugging: id, type code, member
 * name, time, author, owning issue and target. Each field reads straight from the event while the
 * object is built, so the event must be non-null. A target read that throws IllegalAccessException
 * leaves only the target fields null.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent

import kotlinx.dnq.toXd

@XmlRootElement(name = "debugEvent")
@XmlType(name = "DebugEvent")
@XmlAccessorType(XmlAccessType.FIELD)
class DebugEventVO(event: XdAbstractEvent? = null) {
    /**
     * A null event fails right at this line.
     */
    @XmlElement(name = "evId")
    val evId: Long = event!!.id

    @XmlElement(name = "tyId")
    val tyId: String? = evalTyId(event!!)

    @XmlElement(name = "meId")
    val meId: String? = event!!.memberName

    @XmlElement(name = "time")
    val time: Long? = event!!.timestamp

    @XmlElement(name = "auId")
    val auId: String? = event!!.author.xdId

    @XmlElement(name = "auNm")
    val auNm: String? = event!!.author.fullName

    /**
     * The event's container must convert to an XdIssue; any other container type makes this cast
     * throw.
     */
    @XmlElement(name = "isId")
    val isId: String? = (event!!.container.entity.toXd() as XdIssue).idReadable

    @XmlElement(name = "taId")
    val taId: String? = try {
        event!!.target.toIdString()
    } catch (e: IllegalAccessException) {
        null
    }

    @XmlElement(name = "taTy")
    val taTy: String? = try {
        event!!.target.type
    } catch (e: IllegalAccessException) {
        null
    }

    private fun evalTyId(pe: XdAbstractEvent): String {
        val type = pe.type
        // Maps the event type to a four-letter code, so MODIFY_LINK gives LINK; every type not
        // listed here becomes REM_.
        return when {
            type == XdEventType.MODIFY_LINK -> "LINK"
            type == XdEventType.MODIFY_PROPERTY -> "PROP"
            type == XdEventType.ADD -> "ADD_"
            else -> "REM_"
        }

    }

}
