/*
 * Lists the locales the application offers, each with a display name, in a fixed order.
 * MessagesContainer loads a properties bundle for every entry except the default locale and fails
 * if any entry has none.
 */
package jetbrains.youtrack.localization.runtime

import java.util.Locale

import jetbrains.youtrack.core.l10n.ILocaleEntrty

object SupportedLocales {

    val allLocales: List<ILocaleEntrty> = listOf(
            LocaleEntry("English", Locale.US),
            LocaleEntry("Deutsch", Locale("de", "DE")),
            LocaleEntry("Español", Locale("es", "ES")),
            LocaleEntry("Français", Locale("fr", "FR")),
            LocaleEntry("Русский", Locale("ru", "RU")),
            LocaleEntry("日本語", Locale("ja", "JP")),
            LocaleEntry("Português", Locale("pt", "BR")),
            LocaleEntry("한국어", Locale("ko", "KR")),
            LocaleEntry("中文", Locale("zh", "CN")),
            LocaleEntry("Čeština", Locale("cs", "CZ"), true),
            LocaleEntry("Polski", Locale("pl", "PL"), true),
            LocaleEntry("עברית", Locale("he", "IL"), true),
            LocaleEntry("Magyar", Locale("hu", "HU"), true),


            LocaleEntry("In-context Localization",
                        Locale("eo", "UY"), true),
            LocaleEntry("In-context Localization",
                        Locale("zu", "ZA"), true)

    )

    /**
     * Computed once when the object initializes. It keeps allLocales order and only the entries
     * whose community flag is set.
     */
    val communityLocales: List<ILocaleEntrty> = allLocales.filter { it.community }

}
