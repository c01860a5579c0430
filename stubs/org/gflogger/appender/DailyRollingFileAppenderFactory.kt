// Stand-in written for this program: appends formatted messages to fileName and, when the
// datePattern's period changes, renames the file to fileName + the formatted old period.
package org.gflogger.appender

import org.gflogger.LogLevel
import org.gflogger.PatternLayout
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date

class DailyRollingFileAppenderFactory {
    var fileName: String = "gflogger.log"
    var datePattern: String = "'.'yyyy-MM-dd"
    var layout: PatternLayout = PatternLayout("%m%n", "GMT")

    private var writer: Writer? = null
    private var currentSuffix: String? = null

    /**
     * Writes and flushes each message on the calling thread under this lock, unlike gflogger,
     * which hands entries to a background appender thread.
     */
    @Synchronized
    internal fun append(level: LogLevel, message: CharSequence, time: Long) {
        val format = SimpleDateFormat(datePattern)
        format.timeZone = layout.timeZone()
        val suffix = format.format(Date(time))
        val file = File(fileName)
        if (currentSuffix != null && suffix != currentSuffix) {
            writer?.close()
            writer = null
            file.renameTo(File(fileName + currentSuffix))
        }
        if (currentSuffix == null && file.exists()) {
            val lastSuffix = format.format(Date(file.lastModified()))
            if (lastSuffix != suffix) file.renameTo(File(fileName + lastSuffix))
        }
        currentSuffix = suffix
        val out = writer ?: FileWriter(file, true).also { writer = it }
        out.write(layout.format(level, message, time))
        out.flush()
    }

    @Synchronized
    internal fun close() {
        writer?.close()
        writer = null
    }
}
