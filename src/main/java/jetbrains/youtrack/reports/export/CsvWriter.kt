/*
 * Turns typed values into CSV text, written as UTF-8 behind a byte-order mark. Fields are joined
 * with commas and rows with CRLF. The firstValueInARow flag decides whether a comma goes before
 * the next value, and nextRow resets it. Dates use the current user's date format and time zone,
 * read once at construction. The output sits in a 64 KiB buffer until close.
 */
package jetbrains.youtrack.reports.export

import java.io.BufferedWriter
import java.io.Closeable
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import jetbrains.charisma.date.dateFormatter
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter

class CsvWriter(outputStream: OutputStream) : DataExportWriter, Closeable {

    companion object {
        const val FIELDS_SEPARATOR = ","

        const val LINE_SEPARATOR = "\r\n"
    }

    /**
     * Uses the profile of the logged-in user, or of null when none, so construct the writer inside
     * that user's request.
     */
    private val dateFormat: DateTimeFormatter = dateFormatter.getDateFormatterForName(userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).dateFieldFormat)

    private val timeZone: DateTimeZone = userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).timeZone

    private val writer = BufferedWriter(OutputStreamWriter(outputStream, StandardCharsets.UTF_8), 65536)

    private var firstValueInARow = true

    init {
        //will be prepended to the beginning of the stream
        writer.write("\uFEFF")
    }

    /**
     * Every write method passes through here to emit the separator, so writeString("a"),
     * writeEmptyValue(), writeString("b") yields "a",,"b".
     */
    override fun writeEmptyValue() {
        if (!firstValueInARow) {
            writer.append(FIELDS_SEPARATOR)
        }
        firstValueInARow = false
    }

    override fun writeString(value: String?) {
        writeEmptyValue()
        // Null becomes an empty field, while an empty string is written as two quote marks.
        writer.append(if (value == null) "" else value.escaped())
    }

    /**
     * Numbers go through writeString and so come out quoted as well, so 5 is written as "5".
     */
    override fun writeInteger(data: Int?) {
        writeString(data?.toString())
    }

    override fun writeFloat(data: Double?) {
        writeString(data?.toString())
    }

    override fun writeDate(data: Long?) {
        if (data == null) {
            writeEmptyValue()
        } else {
            writeString(dateFormat.print(DateTime(data, timeZone)))
        }
    }

    override fun close() {
        writer.close()
    }

    fun nextRow() {
        writer.append(LINE_SEPARATOR)
        firstValueInARow = true
    }

    /**
     * Wraps the value in quotes and doubles any inner quote, so say "hi" becomes "say ""hi""".
     */
    private fun String.escaped() = "\"${this.replace("\"", "\"\"")}\""
}
