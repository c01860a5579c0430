/*
 * Exception carrying a rule's full name, a log message for the superclass and a separate localized
 * message.
 */
package jetbrains.youtrack.api.workflow

import jetbrains.mps.webr.runtime.templateComponent.LogicException

class WorkflowUILogicException(logMessage: String, localizedMessage: String, val ruleFullName: String, e: Exception) : LogicException(logMessage, e) {

    private val localized: String = localizedMessage

    /**
     * Returns the localized text rather than the log message.
     */
    override fun getLocalizedMessage(): String = localized

}
