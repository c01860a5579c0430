/*
 * Loads update data, parses it into products and looks for a newer update for the product whose
 * code matches, then turns the outcome into an UpdateStatus. A missing field or an unparsable date
 * raises UpdateCheckException, which check logs and converts into a failed status. Other
 * exceptions reach the caller. The status objects come from three factory methods: nothing found,
 * available and failed.
 */
package jetbrains.jetpass.update

import java.text.SimpleDateFormat
import java.util.Calendar
import jetbrains.jetpass.api.settings.UpdateStatus
import jetbrains.ring.license.License
import mu.KLogging

class UpdateChecker(val code: String, val loader: UpdateJsonLoader = UpdateJsonLoader(),
                    val parser: UpdateJsonParser = UpdateJsonParser()) {
    private var buildDateFormatPattern = "dd-MM-yyyy"

    companion object : KLogging()

    fun check(uuid: String, currentChannel: Channel, currentBuild: Build, license: License): UpdateStatus {
        return try {
            val products = loader.load(uuid, currentBuild, license).let { updatesJsonData -> parser.parse(updatesJsonData) }

            // Only the first product with a matching code is searched. If no product matches or no
            // newer update exists, the result is null.
            val newerUpdate = products
                    .filter { p -> p.code == code }
                    .firstOrNull()
                    ?.findNewerUpdate(currentChannel, currentBuild)

            if (null == newerUpdate) {
                nothingFoundToUpdate()
            } else {

                // Message, date and URL must all be present. The first missing one aborts the
                // check with a failed status.
                val message = newerUpdate.message ?: throw UpdateCheckException(
                        "Cannot parser information about update build. Message is missing from update $newerUpdate")
                val date = newerUpdate.date ?: throw UpdateCheckException(
                        "Cannot parser information about update build. Date is missing from update $newerUpdate")
                val url = newerUpdate.url ?: throw UpdateCheckException(
                        "Cannot parser information about update build. URL is missing from update $newerUpdate")

                val buildDate = date.let { d -> d.parseDate() }

                // The update counts as free when the license's upgrade expiration time is later
                // than the build date in epoch milliseconds.
                available(message, buildDate, url, license.upgradeExpirationTime > buildDate.timeInMillis)
            }
        } catch (e: UpdateCheckException) {
            if (logger.isWarnEnabled) {
                logger.warn(e.message, e)
            }
            fail()
        }
    }

    fun nothingFoundToUpdate(): UpdateStatus = object : UpdateStatus {
        override fun isSucceed() = true
        override fun getUpdate() = null
    }

    fun available(message: String, date: Calendar, downloadUrl: String, free: Boolean): UpdateStatus = object : UpdateStatus {
        override fun isSucceed() = true

        override fun getUpdate() = object : UpdateStatus.Update {
            override fun getMessage() = message

            override fun getDownloadUrl() = downloadUrl

            override fun getDate() = date

            override fun isFree() = free
        }
    }

    fun fail(): UpdateStatus = object : UpdateStatus {
        override fun isSucceed() = false

        override fun getUpdate() = null
    }

    /**
     * Parses the text with the day-month-year pattern into a Calendar. A new formatter is created
     * on each call. Any parse error is rethrown as UpdateCheckException, and check turns that into
     * a failed status.
     */
    fun String.parseDate(): Calendar {
        try {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = SimpleDateFormat(buildDateFormatPattern).parse(this).time
            return calendar
        } catch (e: Exception) {
            throw UpdateCheckException("Cannot parse information about update build date. " +
                    "Was trying to parse $this against format $buildDateFormatPattern", e)
        }
    }
}
