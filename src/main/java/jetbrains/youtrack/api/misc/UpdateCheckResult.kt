/*
 * Models the outcome of an update check as success and update-available flags with a message, plus
 * an optional release date and download URL. The companion returns shared instances for the
 * nothing-found, unavailable and failed cases, whose messages come from the localizer. It builds a
 * new instance for each available update.
 */
package jetbrains.youtrack.api.misc

import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.core.l10n.localizer
import mu.KLogging
import java.net.UnknownHostException

open class UpdateCheckResult(val success: Boolean,
                                     val updateAvailable: Boolean,
                                     open val message: String?) {
    /**
     * Release time in epoch milliseconds, set only by available when it parses a non-empty date;
     * otherwise it stays null.
     */
    var date: Long? = null
    var downloadUrl: String? = null

    /**
     * Ignores the null message passed to the base class and looks up localizationId through the
     * localizer on every read.
     */
    private class LocalizedUpdateCheckResult(success: Boolean,
                                             updateAvailable: Boolean,
                                             val localizationId: String) : jetbrains.youtrack.api.misc.UpdateCheckResult(success, updateAvailable, null) {
        override val message: String
            get() = localizer.localizedMsg(localizationId)
    }

    companion object : KLogging() {
        private val NOTHING_FOUND_TO_UPDATE: jetbrains.youtrack.api.misc.UpdateCheckResult = jetbrains.youtrack.api.misc.UpdateCheckResult.LocalizedUpdateCheckResult(true, false, "UpdateCheckResult.Nothing_found_to_update")
        private val UPDATE_INFO_UNAVAILABLE: jetbrains.youtrack.api.misc.UpdateCheckResult = jetbrains.youtrack.api.misc.UpdateCheckResult.LocalizedUpdateCheckResult(true, false, "UpdateCheckResult.Update_info_is_not_available")
        /**
         * Uses the same message key as UPDATE_INFO_UNAVAILABLE but reports success as false.
         */
        private val FAIL: jetbrains.youtrack.api.misc.UpdateCheckResult = jetbrains.youtrack.api.misc.UpdateCheckResult.LocalizedUpdateCheckResult(false, false, "UpdateCheckResult.Update_info_is_not_available")

        fun nothingFoundToUpdate(): jetbrains.youtrack.api.misc.UpdateCheckResult {
            return jetbrains.youtrack.api.misc.UpdateCheckResult.Companion.NOTHING_FOUND_TO_UPDATE
        }

        fun notAvailable(): jetbrains.youtrack.api.misc.UpdateCheckResult {
            return jetbrains.youtrack.api.misc.UpdateCheckResult.Companion.UPDATE_INFO_UNAVAILABLE
        }

        /**
         * A null or empty date, or one the release date format rejects, leaves date null without
         * an error, while message and downloadUrl are stored as given.
         */
        fun available(message: String?, date: String?, downloadUrl: String?): jetbrains.youtrack.api.misc.UpdateCheckResult {
            val result: jetbrains.youtrack.api.misc.UpdateCheckResult = jetbrains.youtrack.api.misc.UpdateCheckResult(true, true, message)
            if (date != null) {
                if (date.length > 0) {
                    try {
                        result.date = dateFormats.releaseDateFormat.parseDateTime(date).millis
                    } catch (ignore: Exception) {
                    }

                }
            }
            result.downloadUrl = downloadUrl
            return result
        }

        /**
         * Logs a short notice for an UnknownHostException and the exception with its message
         * otherwise, then returns the shared FAIL result.
         */
        fun fail(e: Exception): jetbrains.youtrack.api.misc.UpdateCheckResult {
            if (e is UnknownHostException) {
                logger.error { "DNS resord for jetbrains.com cannot be resolved, skipping update check" }
            } else {
                logger.error(e, {e.message})
            }
            return jetbrains.youtrack.api.misc.UpdateCheckResult.Companion.FAIL
        }
    }
}
