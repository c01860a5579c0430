/*
 * Wraps one script logging event as a read-only REST entity, reading each field from the
 * underlying log4j event on every access.
 */
package jetbrains.youtrack.scripts.gaprest

import com.fasterxml.jackson.annotation.JsonIgnore

import java.util.UUID

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Secured
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.scripts.log.ScriptLoggingEvent

import org.apache.logging.log4j.core.LogEvent

open class ScriptLogEntry(@JsonIgnore private val event: ScriptLoggingEvent) : Entity(), Secured {
    /**
     * The ordinal fills the high 64 bits and the timestamp the low 64, so ordinal 3 at millisecond
     * 1000 gives 00000000-0000-0003-0000-0000000003e8.
     */
    override val id: String = UUID(event.ordinal.toLong(), timestamp).toString()

    val level: String
        get() = loggingEvent.level.toString()

    val timestamp: Long
        get() = loggingEvent.timeMillis

    val username: String?
        get() = loggingEvent.contextData.getValue<String?>("username")

    val message: String
        get() = loggingEvent.message.formattedMessage

    val presentation: String
        get() = loggingEvent.message.formattedMessage

    /**
     * Lists only the top-level throwable's own frames, not its causes, and is empty when nothing
     * was thrown.
     */
    val stacktrace: List<String>
        get() = loggingEvent.thrown?.stackTrace?.map { it.toString() } ?: emptyList()

    private val loggingEvent: LogEvent
        get() = event.loggingEvent

    /**
     * Visibility depends only on the UPDATE_PROJECT permission, not on the script the entry came
     * from.
     */
    override fun canAccess(): Boolean {
        return xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT)
    }
}
