// Stand-in written for this program: passes each message at or above a logger's level to its appender.
package org.gflogger

class LoggerService internal constructor(private val builders: List<GFLoggerBuilder>, private val maxMessageSize: Int) {

    internal fun log(level: LogLevel, message: CharSequence) {
        val text = if (message.length > maxMessageSize) message.subSequence(0, maxMessageSize) else message
        val time = System.currentTimeMillis()
        for (builder in builders) {
            if (level >= builder.logLevel) {
                builder.appenderFactory?.append(level, text, time)
            }
        }
    }

    internal fun stop() {
        builders.forEach { it.appenderFactory?.close() }
    }
}
