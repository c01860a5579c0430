/*
 * Parses date strings into epoch milliseconds by trying SimpleDateFormat patterns in order. The
 * first pattern that parses wins, and a localized RuntimeException is thrown when none do.
 */
@file:JvmName("VcsDateTimesKt")

package jetbrains.youtrack.integration.service

import jetbrains.youtrack.core.l10n.localizer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

fun String.toDatetime(): Long {
    // Default pattern, matching a string such as 20200115T103000+0000.
    val formats = arrayOf(SimpleDateFormat("yyyyMMdd'T'HHmmssZ", Locale.US))
    return toDatetime(*formats)
}

@Suppress("SpellCheckingInspection")
fun String.toDatetime(format: String): Long {
    val formats = arrayOf(SimpleDateFormat(format, Locale.US))
    return toDatetime(*formats)
}

fun String.toDatetime(vararg formats: SimpleDateFormat): Long {
    for (format in formats) {
        // Parse and number errors are swallowed so the next pattern gets a chance.
        try {
            return format.parse(this) !!.time
        }
        catch (ignored: ParseException) {
        }
        catch (ignored: NumberFormatException) {
        }
    }
    throw RuntimeException(localizer.localizedMsg("TeamcityRest.Can_t_parse_date_{0}", this))
}
