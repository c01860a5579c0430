// Stand-in written for this program: the settings of one logger (its level and appender).
package org.gflogger

import org.gflogger.appender.DailyRollingFileAppenderFactory

class GFLoggerBuilder {
    var logLevel: LogLevel = LogLevel.INFO
    internal var appenderFactory: DailyRollingFileAppenderFactory? = null

    fun setAppenderFactory(appenderFactory: DailyRollingFileAppenderFactory) {
        this.appenderFactory = appenderFactory
    }
}
