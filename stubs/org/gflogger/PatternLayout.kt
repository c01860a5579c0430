// Stand-in written for this program: formats one message by a pattern; %m is the message,
// %n a line separator, %d{pattern} the time in the layout's time zone, %p the level, %% a percent sign.
package org.gflogger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class PatternLayout(private val pattern: String, timeZoneId: String) {
    private val timeZone: TimeZone = TimeZone.getTimeZone(timeZoneId)

    internal fun format(level: LogLevel, message: CharSequence, time: Long): String {
        val sb = StringBuilder()
        var i = 0
        while (i < pattern.length) {
            val c = pattern[i]
            if (c != '%' || i + 1 >= pattern.length) {
                sb.append(c); i++; continue
            }
            when (pattern[i + 1]) {
                'm' -> sb.append(message)
                'n' -> sb.append(System.lineSeparator())
                'p' -> sb.append(level.name)
                '%' -> sb.append('%')
                'd' -> {
                    var datePattern = "yyyy-MM-dd HH:mm:ss,SSS"
                    if (i + 2 < pattern.length && pattern[i + 2] == '{') {
                        val end = pattern.indexOf('}', i + 3)
                        if (end > 0) {
                            datePattern = pattern.substring(i + 3, end)
                            i = end - 1
                        }
                    }
                    val format = SimpleDateFormat(datePattern)
                    format.timeZone = timeZone
                    sb.append(format.format(Date(time)))
                }
                else -> sb.append(c).append(pattern[i + 1])
            }
            i += 2
        }
        return sb.toString()
    }

    internal fun timeZone(): TimeZone = timeZone
}
