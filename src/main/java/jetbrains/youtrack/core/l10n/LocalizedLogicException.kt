/*
 * Exception whose standard message is the default text, while getLocalizedMessage returns
 * localized text captured once at construction.
 */
package jetbrains.youtrack.core.l10n

import jetbrains.mps.webr.runtime.templateComponent.LogicException

open class LocalizedLogicException : LogicException, ILocalizedException {
    private val localizedText: String

    constructor(l10n: Localization) : super(l10n.getDefaultMessage()) {
        localizedText = l10n.getLocalizedMessage()
    }

    constructor(l10n: Localization, cause: Exception?) : super(l10n.getDefaultMessage(), cause) {
        localizedText = l10n.getLocalizedMessage()
    }

    override fun getLocalizedMessage(): String {
        return localizedText
    }

    /**
     * Uses the default message, not the localized one that Throwable.toString would otherwise
     * include.
     */
    override fun toString(): String {
        val s = javaClass.getName()
        val message = message
        return if (message != null) "$s: $message" else s
    }
}
