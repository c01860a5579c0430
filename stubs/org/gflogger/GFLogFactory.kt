// Stand-in written for this program: hands out loggers; until init() is called they drop every
// message, afterwards they write through the service's appenders.
package org.gflogger

class GFLogFactory private constructor() {

    class GFLog internal constructor(val name: String) {
        fun info(): LogEntry = LogEntry(LogLevel.INFO)
    }

    /**
     * One message being built; commit() hands it to the service.
     */
    class LogEntry internal constructor(private val level: LogLevel) {
        private val sb = StringBuilder()

        fun append(value: Char): LogEntry = apply { sb.append(value) }
        fun append(value: Int): LogEntry = apply { sb.append(value) }
        fun append(value: Long): LogEntry = apply { sb.append(value) }
        fun append(value: CharSequence?): LogEntry = apply { sb.append(value) }

        fun commit() {
            service?.log(level, sb)
        }
    }

    companion object {
        @Volatile
        private var service: LoggerService? = null

        @JvmStatic
        fun getLog(clazz: Class<*>): GFLog = GFLog(clazz.name)

        @JvmStatic
        fun init(loggerService: LoggerService) {
            service?.stop()
            service = loggerService
        }
    }
}
