/*
 * Installs the resolved and unresolved state-group values into the search's prefix tree under
 * their localized message names, with one bean per group. Each installer is also a translator:
 * when the locale changes, it removes its entries for the old locale and installs them for the new
 * one.
 */
package jetbrains.charisma.customfields.complex.state.parser

import java.util.Locale
import jetbrains.charisma.keyword.LocalizedValueInstaller
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Puts the state group named by the message [key] into the alone values of a query, in the application's
 * locale and in the default one.
 */
abstract class GroupStateInstaller(customTreeKey: CustomTreeKey, private val resolved: Boolean, private val key: String) :
        LocalizedValueInstaller<Boolean, GroupStateFieldValue>(customTreeKey), IPrefixTreeInstaller, ITranslator {

    override fun getKey() = key

    /**
     * Every value carries the installer's fixed resolved flag and the name getValueName gives for
     * the locale.
     */
    override fun createValue(locale: Locale, shouldSuggest: Boolean) = GroupStateFieldValue(resolved, getValueName(locale), suggest = shouldSuggest)

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        // Uninstalling first keeps the old locale's name from staying behind as a stale entry
        // beside the new one.
        uninstall(fromLocale)
        install(toLocale)
    }

    override val ordinal: Int
        get() = ITranslator.IN_MEMORY_DATA_TRANSLATOR_ORDINAL
}

@Component
class ResolvedStatesInstaller(@Autowired customTreeKey: CustomTreeKey) : GroupStateInstaller(customTreeKey, true, "youtrack.states.resolved")

@Component
class UnresolvedStatesInstaller(@Autowired customTreeKey: CustomTreeKey) : GroupStateInstaller(customTreeKey, false, "youtrack.states.unresolved")
