package jetbrains.youtrack.core.l10n

import java.util.Locale

/**
 * Describes one selectable locale and whether it is a community translation.
 */
interface ILocaleEntrty {
    fun getName(): String
    fun getLocale(): Locale
    fun getCommunity(): Boolean
}
