/*
 * Builds readable debug strings for events: a one-line summary of an event and a list of what it
 * changed. The summary comes from toDebugInfo, which both debugInfo and secureDebugInfo use. Delta
 * lists can be built from an in-memory Event or from a stored XdAbstractEvent. Both kinds describe
 * link and entity targets through targetDebugInfo.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.persistent.XdRealEvent
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import kotlinx.dnq.util.isInstanceOf

val Event.debugInfo: String get() = toDebugInfo(this, false)

/**
 * The secure form puts the author's entity id inside the brackets instead of the login.
 */
val Event.secureDebugInfo: String get() = toDebugInfo(this, true)

/**
 * The lines depend on the event type. A property change gives the old and new value, and a link
 * change gives removed and added targets joined by "; ". Add and remove give the target, and any
 * other type gives a fixed text.
 */
val Event.deltaDescriptions: Iterable<String> get() {
    val result = ArrayList<String>()
    when (type) {
        XdEventType.MODIFY_PROPERTY -> {
            result.add("PROP-: " + oldPropertyValue)
            result.add("PROP+: " + newPropertyValue)
        }
        XdEventType.MODIFY_LINK -> {
            result.add("LINK-: " + removedLinks.joinToString("; ") { it.targetDebugInfo })
            result.add("LINK+: " + addedLinks.joinToString("; ") { it.targetDebugInfo })
        }
        XdEventType.ADD -> result.add("ENTITY+: " + target.targetDebugInfo)
        XdEventType.REMOVE -> result.add("ENTITY-: " + target.targetDebugInfo)
        XdEventType.MODIFY_STUB ->
            result.add("STUB")
        else ->
            result.add("Obsolete event type")
    }
    return result
}

/**
 * Wraps the stored event in SingleEvent so that its summary uses the same format as in-memory
 * events.
 */
val XdAbstractEvent.eventDebugInfo: String get() = SingleEvent(this).debugInfo

/**
 * The result reads "origin:eventId:type:authorId:time:containerId:targetId:targetType:member
 * [author]:marker". The origin is RE for a real event, IM for an imported one, and UN for any
 * other or no stored entity. Missing parts print as "null".
 */
private fun toDebugInfo(event: Event, secure: Boolean): String {
    val nullStub = "null"
    val evInternal = event.entity?.toXd() as XdAbstractEvent?
    val evId = if (evInternal == null) nullStub else evInternal.entityId
    val evPt =
            when (evInternal) {
                is XdRealEvent -> "RE"
                is XdImportedEvent -> "IM"
                else -> "UN"
            }
    val tyId =
            when (event.type) {
                XdEventType.MODIFY_LINK -> "LINK"
                XdEventType.MODIFY_PROPERTY -> "PROP"
                XdEventType.MODIFY_STUB -> "STUB"
                XdEventType.ADD -> "_ADD"
                XdEventType.REMOVE -> "_REM"
                else -> "_OBS"
            }
    val time = event.timestamp
    val meId = event.memberName ?: nullStub
    val auId = event.author.entityId.toString()
    val auNm = "[${if (secure) auId else event.author.login}]"
    // getter for event target may fail
    var target: Entity? = null
    // Only IllegalStateException is caught, and the target then prints as "null".
    try {
        target = event.target
    }
    catch (ise : IllegalStateException) {

    }
    val taId = if (target == null) nullStub else target.toIdString()
    val taTy = target?.type ?: nullStub
    val coF = event.container.toXd<XdEntity>()
    // Issues appear by readable id, and other containers by xdId.
    val coId = if (coF.isInstanceOf(XdIssue)) (coF as XdIssue).idReadable else coF.xdId
    // corrupted events are marked with a trailing "*"
    return "$evPt:$evId:$tyId:$auId:$time:$coId:$taId:$taTy:$meId ${auNm}:${event.marker}" + if (evInternal == null || !evInternal.corrupted) "" else "*"
}

/**
 * A property change shows only the stored value and whether it is delta-encoded. A string longer
 * than 10 characters is cut: a 15-character value prints as its first 10 plus "...".
 */
val XdAbstractEvent.eventDeltaDescriptions: Iterable<String> get() {
    val result = ArrayList<String>()
    when (type) {
        XdEventType.MODIFY_PROPERTY -> {
            var prev = propertyDirect
            if (prev is String && prev.length > 10) {
                prev = prev.take(10) + "..."
            }
            result.add("PROP-: " + prev)
            result.add("PROP\u00B1: " + isDeltaEncoded())
        }
        XdEventType.MODIFY_LINK -> {
            result.add("LINK-: " + removedLinks.joinToString("; ") { it.targetDebugInfo })
            result.add("LINK+: " + addedLinks.joinToString("; ") { it.targetDebugInfo })
        }
        XdEventType.ADD -> result.add("ENTITY+: " + target.targetDebugInfo)
        XdEventType.REMOVE -> result.add("ENTITY-: " + target.targetDebugInfo)
        XdEventType.MODIFY_STUB ->
            result.add("STUB")
        else ->
            result.add("Obsolete event type")
    }
    return result
}

/**
 * Starts with the entity id. An issue adds " (readableId)", with ":deleted" before the closing
 * bracket when deleted. Any other entity gets, in brackets, its name, isResolved and versionName
 * properties where each one exists.
 */
private val Entity.targetDebugInfo: String get() {
    val target = this.toXd<XdEntity>()
    val sb = StringBuilder()
    sb.append(target.entityId)
    if (target is XdIssue) {
        sb.append(" (").append(target.idReadable).
                append(if (target.deleted) " :deleted" else "").
                append(")")
    }
    else {
        sb.append("(")
        val pr = propertyNames
        if (pr.contains("name"))
            sb.append(this.getProperty("name"))
        if (pr.contains("isResolved"))
            sb.append("{res=").append(this.getProperty("isResolved")).append("}")
        if (pr.contains("versionName"))
            sb.append("{ver=").append(this.getProperty("versionName")).append("}")
        sb.append(")")
    }
    return sb.toString()
}

/**
 * Each JvmName gives these wrappers a distinct JVM name for callers outside Kotlin.
 */
@JvmName("debugInfoOf")
fun getDebugInfo(event: Event): String = event.debugInfo

@JvmName("eventDebugInfoString")
fun Event.getDebugInfo(): String = debugInfo

@JvmName("eventSecureDebugInfoString")
fun Event.getSecureDebugInfo(): String = secureDebugInfo

@JvmName("eventDeltaDescriptionList")
fun Event.getDeltaDescriptions(): Iterable<String> = deltaDescriptions

@JvmName("eventDebugInfoOf")
fun getEventDebugInfo(event: XdAbstractEvent): String = event.eventDebugInfo

@JvmName("xdEventDebugInfoString")
fun XdAbstractEvent.getEventDebugInfo(): String = eventDebugInfo
