/*
 * Contract for locale state: checking for the default locale, tracking translation progress,
 * status and errors, changing locale, and reading the target and server locales.
 */
package jetbrains.youtrack.api.l10n

import java.util.Locale

interface LocalizationService {
    val isDefaultLocale: Boolean

    fun isDefaultLocale(locale: Locale): Boolean
    val isTranslationInProgress: Boolean

    fun init()

    var translationStatus: String?

    val translationErrorMessage: String?

    fun changeLocale(locale: Locale)

    val targetLocale: Locale?

    val serverLocale: Locale
}
