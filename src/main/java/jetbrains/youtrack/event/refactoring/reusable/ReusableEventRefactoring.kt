/*
 * Runs a subclass's doApply between addIgnoreThread and removeIgnoreThread calls on the rule
 * engine and the issue event listener, either through apply, which then marks the refactoring
 * applied, or on demand through applyReusable. Both paths run only when the configuration
 * parameter named by optionKey is non-blank, and any Throwable is logged and turned into false.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.charisma.event.eventIssueListener
import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.api.application.ruleEngine
import jetbrains.youtrack.refactoring.XdRefactoring

import mu.KLogging

abstract class ReusableEventRefactoring : XdRefactoring() {
    abstract val optionKey: String
    override fun shouldApply() = super.shouldApply() && shouldApplyReusable()

    /**
     * A missing, empty or whitespace-only parameter value disables both apply and applyReusable.
     */
    private fun shouldApplyReusable() = !ConfigurationParameter.getParameter(optionKey).isNullOrBlank()

    override fun apply() {
        // The result is ignored, so markApplied runs even when doApply fails or returns false.
        execute()
        markApplied()
    }

    fun applyReusable(): Boolean {
        if (shouldApplyReusable()) {
            logger.info { "Applying key $optionKey" }
            return execute()
        }
        return false
    }

    private fun execute(): Boolean {
        ruleEngine.addIgnoreThread()
        eventIssueListener.addIgnoreThread()
        try {
            return doApply()
        } catch (t: Throwable) {
            logger.warn { "$name refactoring failed due to ${t.message}" }
            return false
        } finally {
            // Removal runs in finally, in reverse order, so the thread is unregistered even when
            // doApply throws.
            eventIssueListener.removeIgnoreThread()
            ruleEngine.removeIgnoreThread()
        }
    }

    protected abstract fun doApply(): Boolean

    var ordinal: Int = 0

    companion object : KLogging()
}
