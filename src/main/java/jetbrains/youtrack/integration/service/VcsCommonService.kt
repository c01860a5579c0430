/*
 * Records problems and sync times for a change processor in two places: the application log and
 * the processor's state message. Both public methods write through the private appender, so each
 * new message lands after the earlier ones.
 */
package jetbrains.youtrack.integration.service

import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import mu.KLogging
import org.joda.time.DateTime
import org.springframework.stereotype.Service

@Service
class VcsCommonService {

    companion object : KLogging()

    fun logException(processor: XdVcsChangeProcessor, e: Exception, message: String, asError: Boolean, addStateMessage: Boolean) {
        if (addStateMessage) {
            addStateMessage(processor, message)
        }
        val m = processor.logPrefix + message + ". Reason: "
        /**
         * Errors get the full stack trace; otherwise only the exception message goes to warn, and
         * the trace is logged at debug.
         */
        if (asError) {
            logger.error(m, e)
        }
        else {
            logger.warn(m + e.message)
            logger.debug(m, e)
        }
    }

    fun setSynchronizedAt(processor: XdVcsChangeProcessor) {
        // Current time in the application time zone, printed with the user's locale.
        val dateTime = dateFormats.gmailLike.withLocale(localizer.locale).print(DateTime(xdApplicationMetaData.timezone))
        addStateMessage(processor, localizer.localizedMsg("TeamcityBuildConfMapping.Synchronized_at_{0}", dateTime))
    }

    private fun addStateMessage(changesProcessor: XdVcsChangeProcessor, message: String) {
        with (progressStateHolder) {
            val stateMessage = getStateMessage(changesProcessor)
            // An empty state takes the message as is; otherwise the message is appended on a new
            // line, so "A" followed by "B" yields the two joined by a newline.
            val newStateMessage = if (stateMessage.isEmpty()) message else stateMessage + "\n" + message
            setStateMessage(changesProcessor, newStateMessage)
        }
    }
}
