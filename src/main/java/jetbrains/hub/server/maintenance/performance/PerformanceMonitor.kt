/*
 * Writes tab-separated timing lines to an hourly-suffixed log file when performance logging is
 * enabled. init reads the configuration, sets ENABLED, builds the logger service and installs the
 * GC listener. After that, request marks servlet requests with 's'/'f' lines, while job and
 * JobListener mark jobs with 'b'/'a' lines. Until init enables it, every entry point just runs the
 * wrapped code.
 */
package jetbrains.hub.server.maintenance.performance

import java.io.File
import java.io.IOException
import javax.servlet.ServletException
import javax.servlet.ServletRequest
import javax.servlet.http.HttpServletRequest
import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.core.execution.JobHandler
import jetbrains.exodus.core.execution.JobProcessorAdapter
import jetbrains.hub.server.RequestRepresentation
import jetbrains.hub.server.feature.HubInternalConfigurationParameters
import org.gflogger.GFLogFactory
import org.gflogger.GFLoggerBuilder
import org.gflogger.LogLevel
import org.gflogger.PatternLayout
import org.gflogger.appender.DailyRollingFileAppenderFactory
import org.gflogger.config.xml.DLoggerServiceFactory

class PerformanceMonitor {

    companion object {
        private val log = GFLogFactory.getLog(PerformanceMonitor::class.java)
        /**
         * Read on every request, job, handler call and GC notification, so flipping it affects
         * calls already in flight only at their next check.
         */
        var ENABLED = false;

        fun init(config: HubInternalConfigurationParameters) {
            // Only an explicit true enables logging; false or null leaves it off.
            ENABLED = config.enablePerformanceLogs == true
            if (ENABLED) {
                // Falls back from the dedicated path to the general logs folder, then to ./logs.
                val performanceLogsPath = config.pathToPerformanceLogs
                        ?: config.logsFolder
                        ?: "./logs"
                val folder = File(performanceLogsPath, "./")
                folder.mkdirs()
                println("Performance logs folder: ${folder.absolutePath}")

                val factory = DLoggerServiceFactory()

                val appenderFactory = DailyRollingFileAppenderFactory()
                appenderFactory.fileName = "${performanceLogsPath}/gftest.log"
                // The suffix pattern includes the hour, so rolled files carry a date-and-hour
                // suffix.
                appenderFactory.datePattern = "'.'yyyy-MM-dd-HH"
                // Only the message and a newline are written, with times formatted in GMT.
                appenderFactory.layout = PatternLayout("%m%n", "GMT")

                factory.addAppenderFactory(appenderFactory)

                val builder = GFLoggerBuilder()
                builder.logLevel = LogLevel.INFO
                builder.setAppenderFactory(appenderFactory)
                factory.addGFLoggerBuilder(builder)

                factory.count = 1024
                factory.maxMessageSize = 4096

                GFLogFactory.init(factory.createService())

                // install managed bean listener for logging GC events
                GcMxBeanListener.install()
            }
        }

        @Throws(IOException::class, ServletException::class)
        fun request(theRequest: ServletRequest, fn: () -> Unit) {
            // parseRequest needs an HTTP request, so other request types run unlogged.
            if (theRequest !is HttpServletRequest) {
                fn()
                return
            }

            if (ENABLED) {
                val requestInfo = RequestRepresentation.parseRequest(theRequest);
                // The same value tags both lines so a reader can pair start with finish.
                val identifier = theRequest.hashCode()
                log('s', identifier, requestInfo.toString())
                try {
                    fn()
                } finally {
                    log('f', identifier, requestInfo.toString())
                }
            } else {
                fn()
            }
        }

        /**
         * A null startTime or finishTime means the current time when that line is written; the GC
         * listener passes both explicitly.
         */
        fun job(identifier: Int, presentation: String, startTime: Long?, finishTime: Long?, fn: () -> Unit) {
            if (ENABLED) {
                log('b', identifier, presentation, startTime ?: System.currentTimeMillis())
                try {
                    fn()
                } finally {
                    log('a', identifier, presentation, finishTime ?: System.currentTimeMillis())
                }
            } else {
                fn()
            }
        }

        /**
         * A line looks like b, 7, 1000 and major GC joined by tabs: type, identifier, time,
         * presentation.
         */
        private fun log(type: Char, identifier: Int, presentation: String, time: Long = System.currentTimeMillis()) {
            log.info().append(type).append('\t').append(identifier).append('\t').append(time).append('\t').append(presentation).commit()
        }
    }

    /**
     * Writes one line per handle call with its fixed type; START and FINISH reuse job's 'b' and
     * 'a' codes, and job.hashCode pairs the two lines.
     */
    class JobListener(private val type: Char) : JobHandler() {

        override fun handle(job: Job) {
            if (ENABLED) {
                val presentation = "${job.name}: ${job.javaClass.name}"
                log(type, job.hashCode(), presentation)
            }
        }

        companion object {
            val START: JobListener = JobListener('b')
            val FINISH: JobListener = JobListener('a')
        }

    }

    var processors = emptyList<JobProcessorAdapter>()
}
