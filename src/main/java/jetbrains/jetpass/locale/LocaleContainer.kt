/*
 * Resolves locale tags to Locale objects, drawing on the three built-in enums plus custom locales
 * loaded from a directory. setCustomLocalesLocation scans that directory for subdirectories named
 * like language_REGION and fills the customLocales map, keyed by directory name; until it runs,
 * only built-in locales resolve. fromTagNullable tries built-ins by language part first and only
 * then the custom map by full tag, and fromTag falls back to English. The translation lookups
 * locate files inside a custom locale's directory. availableLocales concatenates predefined,
 * custom, community and fake locales in that order.
 */
package jetbrains.jetpass.locale

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.TreeMap
import java.util.regex.Pattern

import jetbrains.jetpass.api.settings.Locale

import mu.KLogging

import org.apache.commons.io.FilenameUtils
import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component

@Component("localeManager")
@Scope("local")
class LocaleContainer {
    companion object : KLogging() {
        // Directory names such as "en_US" or "pt-BR"
        private val LOCALE_PATTERN = Pattern.compile("[a-z]+[_-][A-Z]+")
    }

    /**
     * Custom locale backed by a directory whose name is also its label, e.g. "pt-BR" gives
     * language "pt" and region "BR".
     */
    private inner class LocaleEntry(val dir: File) : Locale {
        private val name: String = dir.name
        private val lang: String
        private val region: String

        override fun getName(): String = name
        override fun getLanguage(): String = lang
        override fun getLabel(): String = name
        override fun getRegion(): String = region
        override fun isCommunity(): Boolean = false

        init {
            // Only directories matching LOCALE_PATTERN are passed in, so the split always yields
            // two non-empty parts; "en_US" becomes ["en", "US"].
            val langWithRegion = name.split('_', '-').dropLastWhile { it.isEmpty() }
            lang = langWithRegion[0].lowercase()
            region = langWithRegion[1]
        }
    }

    /**
     * TreeMap keeps custom locales ordered by directory name, which is the order availableLocales
     * lists them.
     */
    private var customLocales: TreeMap<String, LocaleEntry> = TreeMap()

    fun getDefault(): Locale = PredefinedLocale.ENGLISH

    fun fromTag(name: String?): Locale {
        return fromTagNullable(name) ?: getDefault()
    }

    fun fromTagNullable(name: String?): Locale? {
        if (name.isNullOrEmpty()) return null
        // Built-in locales are matched by the language part only, custom ones by the full tag
        val lang = name.split("_", "-", limit = 2)[0]
        val locales =
            (PredefinedLocale.values().asSequence() +
                    CommunityLocale.values().asSequence() +
                    FakeLocale.values().asSequence())
        return locales.firstOrNull { it: Locale -> it.name?.lowercase(java.util.Locale.ROOT) == lang.lowercase(java.util.Locale.ROOT) }
            ?: customLocales[name]
    }

    fun getCustomTranslation(locale: Locale, translationFileName: String): InputStream? {
        // Yields null for locales that are not custom or lack the file, and also if the file
        // disappears between the existence check and opening.
        val customTranslationFile = getCustomTranslationFile(locale, translationFileName) ?: return null
        return try {
            BufferedInputStream(FileInputStream(customTranslationFile))
        } catch (ex: FileNotFoundException) {
            null
        }
    }

    fun getCustomTranslationFile(locale: Locale, translationFileName: String): File? {
        val name = locale.name ?: return null
        val entry = customLocales[name] ?: return null
        // FilenameUtils.getName drops any directory part, so "../x.json" is looked up as "x.json"
        // inside the locale directory.
        val json = File(entry.dir, FilenameUtils.getName(translationFileName))
        return if (json.exists()) json else null
    }

    fun setCustomLocalesLocation(customLocalesLocation: String?) {
        if (customLocalesLocation.isNullOrEmpty()) return
        logger.info { "Loading languages from: $customLocalesLocation" }

        val customLocalesDir = File(customLocalesLocation)
        if (customLocalesDir.exists() && customLocalesDir.isDirectory) {
            try {
                // The map is reassigned only after toMap finishes, so a failure while scanning
                // keeps the previous custom locales instead of a partial set.
                customLocales = customLocalesDir.listFiles { file ->
                    file.isDirectory && LOCALE_PATTERN.matcher(file.name).matches()
                }!!.asSequence().map { localeDir ->
                    val entry = LocaleEntry(localeDir)
                    val customLocaleName = entry.getName()
                    logger.info { "Loaded custom locale: $customLocaleName" }
                    customLocaleName to entry
                }.toMap(TreeMap())
            } catch (e: Throwable) {
                logger.error(e) { "Failed to load custom locales" }
            }
        } else {
            logger.info { "No translations found" }
        }
    }

    val availableLocales: Sequence<Locale>
        get() {
            val predefined = PredefinedLocale.values()
            val custom = customLocales.values
            val community = CommunityLocale.values()
            val fake = FakeLocale.values()
            return predefined.asSequence() + custom.asSequence() + community.asSequence() + fake.asSequence()
        }
}
