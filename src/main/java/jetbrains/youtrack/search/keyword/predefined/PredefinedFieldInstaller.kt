/*
 * Registers every alias of each predefined field as a PredefinedFieldNode in the prefix tree under
 * the category tree key. toLocale removes the current nodes, has the holder reload aliases for the
 * new locale, then installs again. Uninstall must run before the holder update, because it finds
 * entries by the old alias strings.
 */
package jetbrains.youtrack.search.keyword.predefined

import java.util.Locale
import jetbrains.charisma.keyword.BaseField
import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldInstaller")
class PredefinedFieldInstaller(@Autowired categoryTreeKey: CategoryTreeKey) : PrefixTreeInstaller<FieldAlias, BaseFieldNode<BaseField>>(categoryTreeKey), IPrefixTreeInstaller, ITranslator {
    override val ordinal: Int
        get() = 100

    @Autowired
    lateinit var predefinedFields: List<BaseField>

    val predefinedFieldAliasesHolder: PredefinedFieldAliasesHolder
        get() = ServiceLocator.getBean("predefinedFieldAliasesHolder") as PredefinedFieldAliasesHolder

    override fun install() {
        for (c in predefinedFields) {
            for (alias in c.aliases) {
                // A field with several aliases gets one node per alias, each keeping the alias it
                // was found by.
                add(treeKey, alias.alias, PredefinedFieldNode(c, alias))
            }
        }
    }

    fun uninstall() {
        for (c in predefinedFields) {
            for (alias in c.aliases) {
                // Removes only PredefinedFieldNode entries under this alias, leaving other node
                // types with the same text in place.
                remove(treeKey, alias.alias) { it is PredefinedFieldNode }
            }
        }
    }

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        uninstall()
        predefinedFieldAliasesHolder.updateAllFieldsToLocale(toLocale)
        install()
    }
}
