// Stand-in written for this program: collects appenders and loggers and creates the logger service.
package org.gflogger.config.xml

import org.gflogger.GFLoggerBuilder
import org.gflogger.LoggerService
import org.gflogger.appender.DailyRollingFileAppenderFactory

class DLoggerServiceFactory {
    var count: Int = 1024
    var maxMessageSize: Int = 4096

    private val appenderFactories = ArrayList<DailyRollingFileAppenderFactory>()
    private val builders = ArrayList<GFLoggerBuilder>()

    fun addAppenderFactory(appenderFactory: DailyRollingFileAppenderFactory) {
        appenderFactories.add(appenderFactory)
    }

    fun addGFLoggerBuilder(builder: GFLoggerBuilder) {
        builders.add(builder)
    }

    /**
     * count is ignored here, unlike gflogger, where it sizes the service's buffer of log entries.
     */
    fun createService(): LoggerService = LoggerService(builders.toList(), maxMessageSize)
}
