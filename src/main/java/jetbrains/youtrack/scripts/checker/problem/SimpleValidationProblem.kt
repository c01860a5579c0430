package jetbrains.youtrack.scripts.checker.problem

import jetbrains.youtrack.core.l10n.localizer

/**
 * A problem whose message is the localized [messageKey] with its arguments, for the whole instance.
 */
abstract class SimpleValidationProblem(private val messageKey: String, private vararg val args: Any?) : ValidationProblem() {

    override val message: String
        get() = localizer.localizedMsg(messageKey, *args)

    override val global: Boolean
        get() = true
}
