/*
 * A translator moves data from one locale to another and reports an ordinal. The constants give
 * ordinals for persistent-data, in-memory-data and after-locale-change translators.
 */
package jetbrains.youtrack.api.l10n

import java.util.Locale

interface ITranslator {
    fun toLocale(fromLocale: Locale, toLocale: Locale)

    val ordinal: Int

    companion object {
        const val PERSISTENT_DATA_TRANSLATOR_ORDINAL: Int = 50
        const val IN_MEMORY_DATA_TRANSLATOR_ORDINAL: Int = 100
        const val AFTER_CHANGING_LOCALE_TRANSLATOR_ORDINAL: Int = 200
    }
}
