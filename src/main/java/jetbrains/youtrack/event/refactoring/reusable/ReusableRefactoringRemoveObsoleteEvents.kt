/*
 * Deletes events up to an id read from a configuration parameter stored under this refactoring's
 * option key, with ordinal 0.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.charisma.main.config.ConfigurationParameter
import mu.KLogging
import org.springframework.stereotype.Component

@Component
class ReusableRefactoringRemoveObsoleteEvents : ReusableEventRefactoring() {
    final override val optionKey: String

    init {
        optionKey = "jetbrains.youtrack.event.deleteEventsTo"
        ordinal = 0
    }

    companion object : KLogging()

    override fun doApply(): Boolean {
        val parameter = ConfigurationParameter.getParameter(optionKey)
        /**
         * A missing or non-numeric parameter yields null, which logs a warning and reports failure
         * with false.
         */
        val toId = parameter?.toLongOrNull()
        if (toId != null) {
            logger.info {"Applying key $optionKey=$toId"}
            // Passing null as `fromId` with `tillId` set to the parsed value deletes events from
            // no lower bound up to that id.
            deleteObsoleteRealEvents(fromId = null, tillId = toId, actionName = "Event deletion")
            return true
        }
        logger.warn {"Didn't apply key $optionKey=$parameter due to wrong number format"}
        return false
    }
}
