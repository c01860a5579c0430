/*
 * Parses properties-style translations into per-key MessageVariants and serves formatted messages
 * for one locale. Keys of the form name[form] become plural-form variants, name[\=N] become
 * exact-number variants, and plain keys become defaults. Messages can be built from given
 * Properties, by merging other Messages maps, or by loading default-locale resources from a path,
 * and setReusableMessages adds further resource files. reload rebuilds the map only from the
 * stored path and reusable lists and swaps it in at the end. getMessage reads the current map and
 * delegates to MessageVariants with the locale's plural rules.
 */
package jetbrains.youtrack.localization.runtime

import com.google.gwt.i18n.client.PluralRule
import jetbrains.exodus.util.StringHashMap
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.l10n.ILocalizer.Companion.DEFAULT_LOCALE
import mu.KLogging
import java.io.IOException
import java.util.Locale
import java.util.Properties

/**
 * Transforms source message bundle text to internal presentation.
 */
open class Messages {
    /**
     * The locale selects the plural rules and appears in warning text; resource loading always
     * uses DEFAULT_LOCALE.
     */
    private var locale: Locale?
    private var path: String? = null
    /**
     * Maps a message name, with any bracket suffix removed, to all of its variants.
     */
    private var messageVariants: StringHashMap<MessageVariants>
    private var pluralRules: PluralRule? = null
    /**
     * Kept so that reload can read the same reusable resource files again.
     */
    private var reusableMessagesLists: List<String>? = null

    constructor(properties: Properties, locale: Locale) {
        this.locale = locale
        messageVariants = StringHashMap()
        pluralRules = LocaleUtil.getPluralRules(locale)
        init(locale, properties, messageVariants)
    }

    /**
     * putAll copies the references into this map, so the MessageVariants instances are shared with
     * the source objects, and a later list element replaces an earlier one for the same key.
     */
    constructor(list: List<Messages>, locale: Locale) {
        this.locale = locale
        pluralRules = LocaleUtil.getPluralRules(locale)
        messageVariants = StringHashMap()
        for (it in list) {
            putAllMessages(it)
        }
    }

    constructor() {
        locale = DEFAULT_LOCALE
        messageVariants = StringHashMap()
        pluralRules = LocaleUtil.getPluralRules(locale)
    }

    /**
     * A duplicated-property exception while loading the default messages is rethrown as a
     * RuntimeException that names the resource.
     */
    constructor(path: String) : this() {
        this.path = path
        try {
            init(DEFAULT_LOCALE, fillProperties(DEFAULT_LOCALE, DuplicateAwareProperties(), "$path/messages"), messageVariants)
        } catch (e: LocalizationPropertyIsDuplicatedException) {
            val resourceName = "$path/messages_$DEFAULT_LOCALE.properties"
            throw RuntimeException("Cannot load default translations from path $resourceName", e)
        }
    }

    /**
     * All listed files are loaded into one Properties object and parsed into the current map; a
     * key that already has a variant of the same kind keeps it, and the clash is logged.
     */
    fun setReusableMessages(reusableMessagesLists: List<String>) {
        this.reusableMessagesLists = reusableMessagesLists
        val properties = DuplicateAwareProperties()
        for (reusableMessages in reusableMessagesLists) {
            try {
                fillProperties(DEFAULT_LOCALE, properties, reusableMessages)
            } catch (e: LocalizationPropertyIsDuplicatedException) {
                throw RuntimeException("Cannot load translaions for reusable messages for file $reusableMessages", e)
            }
        }
        init(DEFAULT_LOCALE, properties, messageVariants)
    }

    fun reload() {
        //This is not an "out" argument since it can correctly replace messageVariants as a whole
        @Suppress("NameShadowing") val messageVariants = StringHashMap<MessageVariants>()
        if (!path.isNullOrEmpty()) {
            init(DEFAULT_LOCALE, fillProperties(DEFAULT_LOCALE, DuplicateAwareProperties(), "$path/messages"), messageVariants)
        }
        if (reusableMessagesLists != null && !reusableMessagesLists!!.isEmpty()) {
            val properties = DuplicateAwareProperties()
            for (reusableMessages in reusableMessagesLists!!) {
                try {
                    fillProperties(DEFAULT_LOCALE, properties, reusableMessages)
                } catch (e: LocalizationPropertyIsDuplicatedException) {
                    throw RuntimeException("Cannot load translations for reusable messages for file $reusableMessages", e)
                }
            }
            init(DEFAULT_LOCALE, properties, messageVariants)
        }
        this.messageVariants = messageVariants
    }

    /**
     * Get-or-create: a name is registered the first time any of its variants is parsed.
     */
    private fun getVariants(name: String, messageVariants: StringHashMap<MessageVariants>): MessageVariants {
        var variants = messageVariants[name]
        if (variants == null) {
            variants = MessageVariants()
            messageVariants.put(name, variants)
        }
        return variants
    }

    fun putAllMessages(messages: Messages) {
        this.messageVariants.putAll(messages.messageVariants)
    }

    /**
     * Returns null when the id is unknown or none of its variants matches.
     */
    fun getMessage(id: String?, vararg params: Any?): String? {
        val variants = messageVariants[id]
        return variants?.getMessage(pluralRules, *params)
    }

    private fun warnDuplicate(line: String) {
        logger.warn("Duplicate property line: '$line' for locale '$locale'.")
    }

    // messageVariants - for out argument
    @Throws(NumberFormatException::class)
    private fun init(locale: Locale?, properties: Properties, messageVariants: StringHashMap<MessageVariants>) {
        // Only the first unescaped '[' of a key is examined; once it is seen the key never becomes
        // a default, even if the line is rejected.
        for (entry in properties.entries) {
            val key = entry.key as String
            val value = entry.value as String
            val line = "$key=$value"
            var found = false
            for (i in key.indices) {
                // For "items[one]" the name is "items" and the form is "one", and for "items[\=0]"
                // the count is 0; "a\[b" has an escaped bracket and stays a plain key.
                if (key[i] == '[' && (i == 0 || key[i - 1] != '\\')) {
                    val name = key.substring(0, i)
                    val variants = getVariants(name, messageVariants)
                    val cb = key.indexOf(']', i)
                    if (cb < 0) {
                        logger.warn("Incorrect translation line '$line'. No closing bracket for parameter.")
                    } else if (key.length != cb + 1) {
                        logger.warn("Incorrect translation line '$line'. Expected '$key=<value>'.")
                    } else {
                        val parameterPart = key.substring(i + 1)
                        if (parameterPart.startsWith("\\=")) {
                            var l: Long? = null
                            try {
                                // The digits start three characters after '[', skipping the
                                // backslash and the equals sign.
                                l = key.substring(i + 3, cb).toLong()
                            } catch (e: NumberFormatException) {
                                logger.warn("Incorrect translation line '$line'. Expected '" + key.substring(0, i + 1) + "<integerKey>]=<value>'.", e)
                            }
                            if (l != null) {
                                if (!variants.add(l, value)) {
                                    warnDuplicate(line)
                                }
                            }
                        } else {
                            val cardinality = key.substring(i + 1, cb)
                            val pluralRules = pluralRules
                            val pluralForms = pluralRules!!.pluralForms()
                            var cardinalityFound = false
                            var c = 0
                            while (c < pluralForms.size) {
                                if (cardinality == pluralForms[c].name) {
                                    // The stored slot is the form's position in pluralForms, which
                                    // getMessage later compares with the result of select.
                                    if (!variants.add(c, value, pluralRules.pluralForms().size)) {
                                        warnDuplicate(line)
                                    }
                                    cardinalityFound = true
                                    break
                                }
                                ++c
                            }
                            if (!cardinalityFound) {
                                var plurals = ""
                                for (form in pluralForms) {
                                    // For the forms "one" and "other" this builds "', 'one',
                                    // 'other", and substring(3) drops the first three characters.
                                    plurals += "', '" + form.name
                                }
                                logger.warn("There is no plural identifier '" + cardinality + "' for the locale '" + locale + "'. Use one of the following: " + plurals.substring(3) + ".")
                            }
                        }
                    }
                    found = true
                    break
                }
            }
            if (!found) {
                if (!getVariants(key, messageVariants).add(value)) {
                    warnDuplicate(line)
                }
            }
        }
    }

    companion object : KLogging() {

        /**
         * IO failures are only logged, so the same Properties object is returned, possibly
         * unchanged.
         */
        private fun fillProperties(locale: Locale?, properties: Properties, path: String): Properties {
            try {
                loadProperties(path, locale, properties)
            } catch (exception: IOException) {
                logger.error("Could not load localization file '$path'.", exception)
            }
            return properties
        }

        @Throws(IOException::class)
        private fun loadProperties(resourceName: String, locale: Locale?, properties: Properties) {
            // With en_US it first tries "<path>_en_US.properties" and then falls back to
            // "<path>_en.properties"; only the first resource found is loaded, and a null locale
            // throws here.
            var resource = ServiceLocator.getResources("${resourceName}_${locale!!.language}_${locale.country}.properties")
            if (resource != null && resource.isNotEmpty() && resource[0].exists()){
                resource[0].inputStream.use { properties.load(it) }
            }else {
                resource = ServiceLocator.getResources("${resourceName}_${locale.language}.properties")
                if (resource != null && resource.isNotEmpty()){
                    resource[0].inputStream.use { properties.load(it) }
                }
                else{
                    logger.error("Cannot load properties from resource ${resourceName}_${locale.language}.properties")
                }
            }
        }
    }
}
