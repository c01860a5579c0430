/*
 * Defines two placeholder locales sharing one label; like community locales, each reports its code
 * as name and language, no region, and is flagged community.
 */
package jetbrains.jetpass.locale

import jetbrains.jetpass.api.settings.Locale

enum class FakeLocale(val lang: String, private val label: String) : Locale {
    ESPERANTO("eo", "In-context Localization"),
    ZULU("zu", "In-context Localization");

    override fun getName(): String = lang
    override fun getLanguage(): String = lang
    override fun getLabel(): String = label
    override fun getRegion(): Nothing? = null
    override fun isCommunity(): Boolean = true
}
