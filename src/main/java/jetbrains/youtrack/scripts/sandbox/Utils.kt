/*
 * Date conversion, formatting and stream helpers that sandboxed scripts may call. The date helpers
 * share one parsing path: toDate tries each pattern in order, and timeZone turns a zone ID, or the
 * default one, into a TimeZone. toDateTimestamp builds on that parse and reduces the instant to a
 * calendar day. The stream helpers either re-read a resettable stream or hand it to the internal
 * buffering routine with the current scripting context.
 */
package jetbrains.youtrack.scripts.sandbox

import java.io.IOException
import java.io.InputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import jetbrains.youtrack.core.annotations.PluginSandbox
import jetbrains.youtrack.scripts.internals.bufferStream as bufferStreamInternal
import jetbrains.youtrack.scripts.persistent.scriptingContextHolder
import jetbrains.youtrack.scripts.restricted.defaultDateFormat
import jetbrains.youtrack.scripts.restricted.defaultTimeZoneId

import org.apache.commons.io.IOUtils
import org.apache.commons.lang.StringUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Utils methods that are allowed to be called from sandboxed scripts
 */

object Utils {
    @PluginSandbox
    @JvmStatic
    fun toUnixTimestamp(timestamp: String, formats: Array<String>?, timeZoneId: String?): Long =
            toDate(timestamp, formats, timeZoneId).time

    @PluginSandbox
    @JvmStatic
    fun toDateTimestamp(timestamp: String, formats: Array<String>?, timeZoneId: String?): Long {
        // The calendar uses the same zone as parsing, so year, month and day are read in
        // timeZoneId.
        val calendar = Calendar.getInstance(timeZone(timeZoneId))
        // The month from Calendar counts from zero, so one is added to suit Joda's 1..12 range.
        calendar.time = toDate(timestamp, formats, timeZoneId)
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        // Pins the day to noon UTC, so an instant of 5 March 23:30 in the given zone becomes 5
        // March 12:00 UTC, whatever the zone's offset.
        return DateTime(year, month, day, 12, 0, 0, 0, DateTimeZone.UTC).millis
    }

    private fun toDate(timestamp: String, formats: Array<String>?, timeZoneId: String?): Date {
        // With no formats given, only defaultDateFormat is tried, and null entries in the array
        // are skipped.
        for (format in formats ?: arrayOf(defaultDateFormat)) {
            if (format == null) continue
            try {
                // Patterns ending in Z or X read the offset from the text itself, so the requested
                // zone is applied only to patterns without one.
                val formater = if (format.endsWith('Z') || format.endsWith('X')) SimpleDateFormat(format) else SimpleDateFormat(format).apply { timeZone = timeZone(timeZoneId) }
                return formater.parse(timestamp)
            } catch (e: ParseException) {
                // try next format
            }
        }
        // An empty formats array reaches here too and reports an empty list of formats.
        throw formats?.let {
            RuntimeException("Timestamp $timestamp matches neither of the formats provided (${it.joinToString()})")
        } ?: RuntimeException("Timestamp $timestamp does not match default date format ($defaultDateFormat)")
    }

    @PluginSandbox
    @JvmStatic
    fun formatTimestamp(unixTimestamp: Long, format: String?, timeZoneId: String?): String {
        val formatter = SimpleDateFormat(format ?: defaultDateFormat).apply { timeZone = timeZone(timeZoneId) }
        // SimpleDateFormat accepts a Number as epoch milliseconds, so the Long is formatted
        // directly.
        return formatter.format(unixTimestamp)
    }

    private fun timeZone(timeZoneId: String?): TimeZone {
        val ts = timeZoneId ?: defaultTimeZoneId
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise rather than
        // failing.
        return TimeZone.getTimeZone(ts)
    }

    @Throws(IOException::class)
    @PluginSandbox
    @JvmStatic
    fun readString(inputStream: InputStream, encoding: String = Charsets.UTF_8.displayName()): String {
        // Reads the stream to its end in the given charset.
        val result = IOUtils.toString(inputStream, encoding)
        try {
            // Rewinds the stream where it supports reset, so the caller can read it again; streams
            // without that support stay consumed.
            inputStream.reset()
        } catch (ignored: IOException) {
            // reset is not supported by the origin inputStream
        }

        return result
    }

    @PluginSandbox
    @JvmStatic
    fun getLevenshteinDistance(s1: String, s2: String): Int =
            StringUtils.getLevenshteinDistance(s1, s2)

    @Throws(IOException::class)
    @PluginSandbox
    @JvmStatic
    fun bufferStream(inputStream: InputStream): InputStream = bufferStreamInternal(inputStream, scriptingContextHolder.get())
}
