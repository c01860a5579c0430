/*
 * Registers a validity-aware prefix tree under the injected category key, together with a
 * comparator that orders field nodes. Each addPrefixTreeTo call builds a new empty tree. The key
 * is lateinit, so it must be injected before addPrefixTreeTo runs.
 */
package jetbrains.youtrack.search.keyword

import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.youtrack.api.parser.IPrefixTreeCreator
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.parser.api.PrefixCollection
import jetbrains.youtrack.parser.api.PrefixCollectionKey
import jetbrains.youtrack.parser.api.ValidatableTreeValue

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class CategoryPrefixTreeCreator : IPrefixTreeCreator {
    override val ordinal = 10

    @Autowired
    lateinit var categoryTreeKey: CategoryTreeKey

    override fun addPrefixTreeTo(trees: IPrefixTrees) {
        // The unchecked casts widen the key and collection to Any so they fit putTree. Both key
        // locations are NONE, and this is the only creator here that passes a comparator instead
        // of null.
        trees.putTree(categoryTreeKey as PrefixCollectionKey<Any, Any>,
                prefixIterableFactory.createValidityAwareTree<ValidatableTreeValue>() as PrefixCollection<Any, Any>,
                TreeKeyLocation.NONE, TreeKeyLocation.NONE, createComparator()
        )
    }

    // Orders field nodes by field ordinal, then alias (case-insensitive), then alias ordinal
    private fun createComparator() : Comparator<Any> {
        return Comparator { first : Any, second: Any ->
            when {
                // Identical references compare as equal at once, without any field lookups.
                first === second -> 0
                // An order is computed only when both values are field nodes; any other pair
                // counts as equal.
                first is BaseFieldNode<*> && second is BaseFieldNode<*> -> {
                    if (first.field !== second.field) {
                        // Different field objects are ordered by the difference of their ordinals.
                        // For example, ordinals 3 and 5 give -2, so the first sorts ahead.
                        var comp = first.field.ordinal - second.field.ordinal
                        if (comp == 0) {
                            // Distinct fields that share an ordinal fall back to alias text, so
                            // "Bug" and "bug" still compare as 0.
                            comp = first.fieldAlias.alias.compareTo(second.fieldAlias.alias, ignoreCase = true)
                        }
                        comp
                    } else {
                        if (first.fieldAlias !== second.fieldAlias) {
                            // For the same field with different alias objects, the alias ordinal
                            // decides. For example, 1 minus 4 gives -3.
                            first.fieldAlias.ordinal - second.fieldAlias.ordinal
                        } else {
                            0
                        }
                    }
                }
                else -> 0
            }
        }
    }
}
