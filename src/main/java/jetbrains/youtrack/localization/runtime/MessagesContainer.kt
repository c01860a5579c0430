/*
 * Holds one Messages bundle per supported locale and serves them by Locale. At startup Spring
 * injects the default Messages list and calls afterPropertiesSet, which stores the default bundle
 * under DEFAULT_LOCALE and then adds every other SupportedLocales entry to the same map, each
 * built from properties files under translations/. reload builds a new map the same way and swaps
 * it in, so getMessages always reads the last published map.
 */
package jetbrains.youtrack.localization.runtime

import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.l10n.ILocalizer.Companion.DEFAULT_LOCALE

import mu.KLogging

import org.springframework.beans.factory.InitializingBean
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.core.io.Resource
import org.springframework.stereotype.Component

@Component
open class MessagesContainer : InitializingBean {

    companion object : KLogging() {
        private const val BUNDLE_RESOURCE_NAME_TEMPLATE = "translations/%s"
        private const val MESSAGES_PATTERN = "translations/**/*.properties"
    }

    @Autowired
    lateinit var defaultMessagesList: List<Messages>

    /**
     * Replaced as a whole by reload rather than mutated after startup, and volatile so getMessages
     * on other threads sees the new map once it is assigned.
     */
    @Volatile
    private var _messagesMap: HashMap<Locale, Messages> = hashMapOf()

    override fun afterPropertiesSet() {
        val defaultMessages = Messages(defaultMessagesList, DEFAULT_LOCALE)
        _messagesMap[DEFAULT_LOCALE] = defaultMessages;
        logger.info("Default locale messages loaded")
        loadSupportedLocalesMessagesToMap(_messagesMap)
    }

    open fun loadSupportedLocalesMessagesToMap(messagesMap: MutableMap<Locale, Messages>) {
        // Resources are listed once and shared by all locales. On IOException the list is empty,
        // so the check below throws for the first non-default locale.
        val resources: Array<Resource> = try {
            ServiceLocator.getResources(MESSAGES_PATTERN)
        } catch (ex: IOException) {
            logger.warn("Failed to load translations. No translation will be used in application")
            emptyArray()
        }
        SupportedLocales.allLocales.forEach { localeEntry ->
            if (localeEntry.locale === DEFAULT_LOCALE) {
                // Skips only the entry that is the same Locale instance as DEFAULT_LOCALE, whose
                // bundle comes from the injected list.
                return@forEach
            }
            val localeMessages = loadPropertiesForLocale(localeEntry.locale, resources.asIterable())

            check(localeMessages.isNotEmpty()) { "No messages found for locale ${localeEntry.locale}" }

            messagesMap[localeEntry.locale] = Messages(localeMessages, localeEntry.locale)
            logger.info("Loaded messages for language ${localeEntry.name}")
        }
    }

    private fun loadPropertiesForLocale(
            locale: Locale,
            resources: Iterable<Resource>
    ): DuplicateAwareProperties {
        // For Locale("pt", "BR") the tag pt-BR becomes the prefix translations/pt_BR. It is
        // matched as a substring of each resource URL, and every matching file is merged into one
        // properties object.
        val resourceNamePrefix = BUNDLE_RESOURCE_NAME_TEMPLATE.format(
                locale.toLanguageTag().replace("-", "_"))
        val properties = DuplicateAwareProperties()
        resources.filter {
            try {
                it.url.toString().contains(resourceNamePrefix)
            } catch (e: IOException) {
                logger.error("Cannot load translations for locale $locale from file ${it.filename}", e)
                throw RuntimeException(e)
            }
        }.forEach {
            try {
                InputStreamReader(it.inputStream, "UTF-8").use { reader -> properties.load(reader) }
            } catch (e: LocalizationPropertyIsDuplicatedException) {
                // A duplicate reported while loading a file aborts startup or reload, naming the
                // file and locale.
                throw RuntimeException("Problems loading messages from file ${it.filename} for locale $locale", e)
            }
        }
        return properties
    }

    fun getMessages(locale: Locale): Messages? {
        return _messagesMap[locale]
    }

    fun reload() {
        logger.info("Reloading Default messages...")
        for (messages in defaultMessagesList) {
            messages.reload()
        }
        val defaultMessages = Messages(defaultMessagesList, DEFAULT_LOCALE)

        val messagesMap = hashMapOf<Locale, Messages>()
        messagesMap[DEFAULT_LOCALE] = defaultMessages;

        loadSupportedLocalesMessagesToMap(messagesMap)
        // Assigned only after every locale has loaded, so an exception above leaves the previous
        // map in use.
        _messagesMap = messagesMap
    }

}
