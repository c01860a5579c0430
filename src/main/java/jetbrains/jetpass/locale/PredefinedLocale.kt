/*
 * Lists the built-in, non-community locales; each reports its two-letter code as name and
 * language, has no region, and ENGLISH is LocaleContainer's default.
 */
package jetbrains.jetpass.locale

import jetbrains.jetpass.api.settings.Locale

enum class PredefinedLocale(val lang: String, private val label: String) : Locale {
    ENGLISH("en", "English"),
    GERMAN("de", "Deutsch"),
    SPANISH("es", "Español"),
    FRENCH("fr", "Français"),
    RUSSIAN("ru", "Русский"),
    JAPANESE("ja", "日本語"),
    PORTUGUESE("pt", "Português"),
    KOREAN("ko", "한국어"),
    CHINESE_SIMPLIFIED("zh", "中文");

    override fun getName(): String = lang
    override fun getLanguage(): String = lang
    override fun getLabel(): String = label
    /**
     * The Nothing? return type means the region is always null for these entries.
     */
    override fun getRegion(): Nothing? = null
    override fun isCommunity(): Boolean = false
}
