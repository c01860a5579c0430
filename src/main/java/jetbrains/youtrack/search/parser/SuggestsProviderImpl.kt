/*
 * Suggests values for a field by walking prefix trees. For each of the field's tree keys except
 * the open-range tree, it moves to the node matching the typed prefix. It then collects the
 * descendant values that pass read-access, context, and project/category predicates. Each
 * suggestable value becomes a suggestion through VALUE_PROCESSOR. Suggestions with an equal option
 * are merged, so the first is yielded once and later ones only mark it multi-valued. The sequence
 * is built inside the prefixTrees.read callback and is computed lazily when iterated.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.customfields.parser.OpenRangeTreeKey
import jetbrains.charisma.customfields.parser.openRangeTreeKey
import jetbrains.charisma.keyword.SuggestsProvider
import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.charisma.keyword.prefixTrees
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestable
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IPrefixTreesData
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.search.predicate.AndPredicate
import jetbrains.youtrack.search.predicate.CanReadIssuePredicate
import jetbrains.youtrack.search.predicate.MatchContextPredicate
import jetbrains.youtrack.search.predicate.MatchProjectsAndCategoryPredicate
import jetbrains.youtrack.search.parser.SuggestProcessor.Companion.VALUE_PROCESSOR
import org.springframework.stereotype.Component

@Component("suggestsProvider")
open class SuggestsProviderImpl : SuggestsProvider {

    /**
     * Tree keys skipped during value lookup; they are subtracted from the field's keys before
     * searching.
     */
    val exceptTrees: Set<OpenRangeTreeKey> = setOf(openRangeTreeKey)

    override fun getSuggestedValues(field: IField, prefix: String, projects: Collection<XdProject>): Sequence<Suggestion> {
        // Context scoped to the given projects, used both to resolve the field's tree keys and to
        // build the filtering predicates.
        val context = Context().apply { setContextFolder(projects) }
        return prefixTrees.read { data ->
            sequence {
                // Values already turned into suggestions, so a value found under several tree keys
                // is handled once; values whose suggestion came back null are not recorded.
                val set = hashSetOf<Any>()
                val usedOptions = hashMapOf<Any?, Suggestion>()
                for (treeKey in field.getTreeKeys(context).minus(exceptTrees)) {
                    for (value in getValues(treeKey, charIterableFactory.createCharSequenceIterable(prefix), AndPredicate(CanReadIssuePredicate, MatchContextPredicate(context),
                            MatchProjectsAndCategoryPredicate(context, IContext.Activity.SUGGESTING_QUERY, projects, listOf(field))), data)) {
                        if (value is Suggestable && !set.contains(value)) {
                            // The completion range covers the whole prefix, from 0 to
                            // prefix.length; for prefix "ope" that is characters 0 to 3.
                            val suggestion = VALUE_PROCESSOR.getSuggestion(LocalContext(context), value, prefix, 0, prefix.length)
                            if (suggestion != null) {
                                set.add(value)
                                // equal options are merged into one suggestion marked as multi-valued
                                val existing = usedOptions.putIfAbsent(suggestion.option, suggestion)
                                if (existing != null) {
                                    existing.setMultiValue()
                                } else {
                                    yield(suggestion)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an empty sequence when the iterator cannot move along the prefix path, and otherwise
     * the reached node's descendant values that satisfy the predicate.
     */
    private fun getValues(treeKey: PrefixIterableKey<*>, pathInTree: CharIterable, predicate: IPredicate, data: IPrefixTreesData): Sequence<Any?> {
        val iterator = data.getTree(treeKey).prefixIterator()
        return if (iterator.move(pathInTree)) iterator.getDescendantValues(predicate) else emptySequence()
    }
}
