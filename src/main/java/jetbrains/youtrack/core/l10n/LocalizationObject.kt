/*
 * Keeps a message id with its parameters and resolves the text through the localizer bean on each
 * call, in the localized, default or a given locale.
 */
package jetbrains.youtrack.core.l10n

import java.util.Locale

class LocalizationObject constructor(private val id: String, private vararg val params: Any?) : Localization {
    override fun getLocalizedMessage(): String {
        return localizer.localizedMsg(id, *params)
    }

    override fun getDefaultMessage(): String {
        return localizer.getDefaultMsg(id, *params)
    }

    fun getMsgInLocale(locale: Locale): String {
        return localizer.getMsgInLocale(id, locale, *params)
    }
}
