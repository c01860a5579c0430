/*
 * Defines built-in locales flagged as community translations; each reports its short code as both
 * name and language, with a native label and no region.
 */
package jetbrains.jetpass.locale

import jetbrains.jetpass.api.settings.Locale

enum class CommunityLocale(val lang: String, private val label: String) : Locale {
    POLISH("pl", "Polski"),
    CZECH("cz", "Čeština"),
    HEBREW("he", "עברית"),
    HUNGARIAN("hu", "Magyar");

    override fun getName(): String = lang
    override fun getLanguage(): String = lang
    override fun getLabel(): String = label
    override fun getRegion(): Nothing? = null
    override fun isCommunity(): Boolean = true
}
