/*
 * Extension functions read query parameters of a possibly null request as epoch milliseconds or a
 * flag. They return null when the request or the parameter is absent, and throw
 * BadRequestException when a value does not parse. The Of-named functions repeat two of the
 * extensions as plain calls.
 */
package jetbrains.youtrack.rest

import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeParseException
import javax.servlet.http.HttpServletRequest
import javax.ws.rs.BadRequestException

/**
 * Reads the time parameters of a REST request: timestamps in milliseconds, dates as yyyy-MM-dd
 * (midnight UTC), the start-end interval and the reverse flag.
 */
interface TimeRestParamExtractable {

    fun HttpServletRequest?.extractTimestamp(name: String): Long? {
        val value = this?.getParameter(name) ?: return null
        // A value that is present but empty or non-numeric, such as "12a", throws here, while
        // extractDate treats an empty value as absent.
        return value.toLongOrNull() ?: throw BadRequestException("Parameter $name must be a timestamp in milliseconds, not $value")
    }

    fun HttpServletRequest?.extractDate(name: String): Long? = extractDate(this?.getParameter(name))

    fun extractDate(value: String?): Long? {
        if (value.isNullOrEmpty()) return null
        return try {
            LocalDate.parse(value).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        } catch (e: DateTimeParseException) {
            throw BadRequestException("Date $value must be given as yyyy-MM-dd")
        }
    }

    /**
     * The "start" and "end" timestamps, null when neither is given.
     */
    fun HttpServletRequest?.extractIntervalParams(): Pair<Long?, Long?>? {
        val start = extractTimestamp(START_PARAM)
        val end = extractTimestamp(END_PARAM)
        // The pair is null only when both bounds are missing; if only one bound is given, the
        // other stays null inside the pair.
        return if (start == null && end == null) null else start to end
    }

    /**
     * The JVM name keeps this function from clashing with the extension, which compiles to the
     * same signature.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("extractIntervalParamsOf")
    fun extractIntervalParams(request: HttpServletRequest?): Pair<Long?, Long?>? = request.extractIntervalParams()

    fun HttpServletRequest?.extractNullableReverseParam(): Boolean? {
        val value = this?.getParameter(REVERSE_PARAM) ?: return null
        // The match ignores case, so TRUE gives true, while any other text, "yes" included, gives
        // false rather than an error.
        return value.toBoolean()
    }

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("extractNullableReverseParamOf")
    fun extractNullableReverseParam(request: HttpServletRequest?): Boolean? = request.extractNullableReverseParam()

    companion object {
        const val START_PARAM = "start"
        const val END_PARAM = "end"
        const val REVERSE_PARAM = "reverse"
    }
}
