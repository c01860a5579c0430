/*
 * Declares message lookup by id in the localizer's own locale, the server locale, the default
 * locale or a given one, plus parameter substitution, id checks, locale listing and reload.
 * DEFAULT_LOCALE is fixed to Locale.US.
 */
package jetbrains.youtrack.core.l10n

import java.util.Locale

interface ILocalizer {
    companion object {
        val DEFAULT_LOCALE: Locale = Locale.US
    }

    val locale: Locale

    val allLocales: Iterable<ILocaleEntrty>

    val communityLocales: Iterable<ILocaleEntrty>

    var serverLocale: Locale

    fun byLocaleId(name: String): ILocaleEntrty?

    fun isValidLocalizationId(id: String): Boolean

    fun localizedMsg(id: String, vararg params: Any?): String

    fun getMsgInLocale(id: String, locale: Locale, vararg params: Any?): String

    fun getDefaultMsg(id: String, vararg params: Any?): String

    fun reload()

    fun localizedMsgInServerLocale(msgId: String, vararg parameters: Any?): String

    fun substituteParams(message: String, vararg params: Any?): String
}
