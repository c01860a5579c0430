/*
 * Registers the work item fields (type, author, date and a generic work item field) in the prefix
 * tree under the key passed to the superclass, so the parser can match each field alias by word.
 * Each alias is split into words, and one WorkItemNode is added for each word, keyed by that word.
 * install() uses the server locale. toLocale removes the nodes built from the old locale's
 * aliases, refreshes the aliases, and then adds nodes for the new locale.
 */
package jetbrains.youtrack.timetracking.parser

import java.util.ArrayList
import java.util.Locale

import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import jetbrains.youtrack.core.l10n.localizer

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
open class WorkItemsFieldsInstaller(@Autowired categoryTreeKey: CategoryTreeKey) : PrefixTreeInstaller<BaseWorkItemField, BaseFieldNode<*>>(categoryTreeKey), IPrefixTreeInstaller, ITranslator {
    @Autowired lateinit var workTypesTreeKey: WorkTypesTreeKey
    @Autowired lateinit var customTreeKey: CustomTreeKey

    override val ordinal: Int get() = 101

    override fun install() = install(localizer.serverLocale)

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        // Removal has to come first because it finds nodes through the old locale's aliases.
        uninstall(fromLocale)
        updateAliases(toLocale)
        install(toLocale)
    }

    private fun updateAliases(toLocale: Locale) =
            workItemFields.forEach { f -> f.updateAliases(toLocale) }

    private fun install(locale: Locale) {
        for (field in workItemFields) {
            for (alias in field.getAliases(locale)) {
                for (splitWord in PrefixTreeInstaller.splitWords(alias.alias, 0)) {
                    super.add(treeKey, splitWord.first, WorkItemNode(field, alias, splitWord.second))
                }
            }
        }
    }

    private fun uninstall(locale: Locale) {
        val aliases = ArrayList<FieldAlias>()
        for (field in workItemFields) {
            aliases.addAll(field.getAliases(locale))
        }
        for (alias in aliases) {
            for (splitWord in PrefixTreeInstaller.splitWords(alias.alias, 0)) {
                // The predicate matches any WorkItemNode under that word, not only the one built
                // from this alias.
                super.remove(treeKey, splitWord.first, { it is WorkItemNode })
            }
        }
    }

    /**
     * This is a getter, so each read builds new field objects. It reads the lateinit keys, so
     * reading it before injection throws.
     */
    private val workItemFields: Iterable<BaseWorkItemField>
        get() = listOf<BaseWorkItemField>(
            WorkItemTypeField(workTypesTreeKey),
            WorkItemAuthorField(),
            WorkItemDateField(),
            WorkItemField(customTreeKey)
    )
}
