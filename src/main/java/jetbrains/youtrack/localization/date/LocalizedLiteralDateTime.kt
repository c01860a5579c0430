/*
 * A Joda-Time printer and parser element whose output ignores the instant. Every print writes the
 * message text for the given locale, and parsing accepts that same text at the current position,
 * ignoring case.
 */
package jetbrains.youtrack.localization.date

import jetbrains.youtrack.core.l10n.localizer
import org.joda.time.Chronology
import org.joda.time.DateTimeZone
import org.joda.time.ReadablePartial
import org.joda.time.format.DateTimeParser
import org.joda.time.format.DateTimeParserBucket
import org.joda.time.format.DateTimePrinter
import java.io.Writer
import java.util.Locale

/**
 * Prints the localized text of a message id in place of a date, and parses that same text back.
 */
class LocalizedLiteralDateTime(private val messageId: String) : DateTimePrinter, DateTimeParser {

    /**
     * With a null locale the text comes from localizedMsg rather than from a specific locale.
     */
    private fun text(locale: Locale?): String = if (locale == null) localizer.localizedMsg(messageId) else localizer.getMsgInLocale(messageId, locale)

    /**
     * The estimate uses the text from localizedMsg, so its length may differ from the text printed
     * for another locale.
     */
    override fun estimatePrintedLength(): Int = localizer.localizedMsg(messageId).length

    override fun printTo(buf: StringBuffer, instant: Long, chrono: Chronology?, displayOffset: Int, displayZone: DateTimeZone?, locale: Locale?) {
        buf.append(text(locale))
    }

    override fun printTo(out: Writer, instant: Long, chrono: Chronology?, displayOffset: Int, displayZone: DateTimeZone?, locale: Locale?) {
        out.write(text(locale))
    }

    override fun printTo(buf: StringBuffer, partial: ReadablePartial?, locale: Locale?) {
        buf.append(text(locale))
    }

    override fun printTo(out: Writer, partial: ReadablePartial?, locale: Locale?) {
        out.write(text(locale))
    }

    override fun estimateParsedLength(): Int = estimatePrintedLength()

    override fun parseInto(bucket: DateTimeParserBucket, text: String, position: Int): Int {
        val literal = text(bucket.locale)
        // Following the Joda-Time parser contract, a match returns the position just after the
        // text, and a failure returns the bitwise complement of the position; for example, failing
        // at 5 returns -6.
        return if (text.regionMatches(position, literal, 0, literal.length, ignoreCase = true)) position + literal.length else position.inv()
    }
}
