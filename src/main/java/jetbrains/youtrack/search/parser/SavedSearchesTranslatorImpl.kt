/*
 * Translates saved searches and single queries from one locale to another by parsing the query,
 * editing its syntax tree and printing the tree again. translateQuery parses the query as its
 * owner, then rewrites the field aliases in categorized heads, the sort field names, and the
 * values of category and alone terms, and finally prints the tree in the target locale. toLocale
 * does this for every saved query and writes the result back.
 */
package jetbrains.youtrack.search.parser

import java.util.Locale
import jetbrains.charisma.keyword.IPredefinedFieldAliasesHolder
import jetbrains.charisma.persistent.parser
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.customfields.TranslatableBundleValuesProvider
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.l10n.TranslatableEnum
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.search.SavedSearchesTranslator
import jetbrains.youtrack.api.search.ValueTranslator
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.all
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Rewrites queries typed in one locale into another: field names, values and the keywords of the
 * query language. Runs before the prefix trees change locale, so queries still parse as written.
 */
@Service("savedSearchesTranslator")
class SavedSearchesTranslatorImpl : SavedSearchesTranslator, ITranslator {
    companion object : KLogging()

    private val predefinedFieldAliasesHolder: IPredefinedFieldAliasesHolder
        get() = ServiceLocator.getBean("predefinedFieldAliasesHolder") as IPredefinedFieldAliasesHolder

    @Autowired
    lateinit var valueTranslatorPool: ValueTranslatorPool

    /**
     * Both lists are optional beans; when none are registered they stay empty, and values are then
     * not translated.
     */
    @Autowired(required = false)
    var valueTranslators: List<ValueTranslator> = emptyList()

    @Autowired(required = false)
    var translatableValuesProviders: List<TranslatableBundleValuesProvider> = emptyList()

    override val ordinal get() = 2

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        XdSavedQuery.all().asSequence().forEach { savedQuery ->
            logger.info("Translating saved search ${savedQuery.name}")
            savedQuery.query = translateQuery(savedQuery.query, fromLocale, toLocale, savedQuery.owner)
        }
    }

    override fun translateQuery(query: String?, fromLocale: Locale, locale: Locale, user: XdUser): String? {
        if (query.isNullOrBlank()) return query
        val result = try {
            // The query is parsed with the owner set as the temporary server principal, and the
            // finally block unsets it even when parse throws.
            principalManager.setTemporaryServerPrincipal(user.entity)
            parser.parse(null, query, Context()) as ParseResult
        } finally {
            principalManager.unsetTemporaryServerPrincipal()
        }
        // A query that does not parse is kept as written.
        if (result.syntaxErrors?.any() == true) return query
        val ast = result.ast
        // The enum values of all providers are collected once and passed to every value
        // translation.
        val enums = translatableValuesProviders.flatMap { it.getValues() }
        ast.descendantsOrType(CategorizedNode).forEach { categorized ->
            categorized[categorizedHead].forEach { head ->
                head.fields?.singleOrNull()?.aliasIn(locale)?.let { head.fieldAlias = it }
            }
        }
        ast.descendantsOrType(SortPairNode).forEach { pair ->
            pair.field?.aliasIn(locale)?.let { alias -> pair[sortValue].forEach { it.identifier = alias } }
        }
        ast.descendantsOrType(CategoryFieldNode).forEach { node ->
            node.allValues?.firstOrNull()?.let { value ->
                node[categoryValue].forEach { it.translate(value, fromLocale, locale, enums) }
            }
        }
        ast.descendantsOrType(AloneValueNode).forEach { node ->
            node.filterValues?.firstOrNull()?.let { value ->
                node[aloneValue].forEach { it.translate(value, fromLocale, locale, enums) }
            }
        }
        // The tree is printed in the target locale with the identifiers and aliases edited above.
        return RenderingUtil.print(ast, locale)
    }

    private fun ValueNode.translate(value: Any, fromLocale: Locale, locale: Locale, enums: Iterable<TranslatableEnum>) {
        // The pool reads its translators only when there are some.
        if (valueTranslators.isEmpty()) return
        // When the pool returns no translation, the identifier is kept.
        valueTranslatorPool.translateValue(value, identifier, fromLocale, locale, enums)?.let { identifier = it }
    }

    /**
     * Only predefined fields have names per locale; custom field names stay as they are.
     */
    private fun IField.aliasIn(locale: Locale): String? {
        if (this !is PredefinedField) return null
        val aliases = predefinedFieldAliasesHolder.getFieldAliasesInLocale(this, locale)
        // The alias marked as presentation is preferred, then the first alias. With no aliases the
        // result is null and the field keeps its name.
        return (aliases.find { it.isPresentation } ?: aliases.firstOrNull())?.alias
    }
}
