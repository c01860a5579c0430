/*
 * Pairs a cached log event with its script id and arrival ordinal.
 */
package jetbrains.youtrack.scripts.log

import org.apache.logging.log4j.core.LogEvent

class ScriptLoggingEvent(val scriptId: String, val loggingEvent: LogEvent, val ordinal: Int) {
    val timestamp get() = loggingEvent.timeMillis
}
