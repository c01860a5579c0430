/*
 * Derives an enum's text from one localization id. presentation() uses the server locale,
 * presentation(locale) uses the given locale, and name uses the default message, each looked up
 * through the shared localizer on every call.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.youtrack.core.l10n.getLocalizer
import java.util.Locale

interface IdBasedTranslatableEnum : TranslatableEnum {
    val localizationId: String

    override fun presentation(): String {
        return getLocalizer().localizedMsgInServerLocale(localizationId)
    }

    override fun presentation(locale: Locale): String {
        return getLocalizer().getMsgInLocale(localizationId, locale)
    }

    val name: String
        get() {
            return getLocalizer().getDefaultMsg(localizationId)
        }
}
