/*
 * Registers two wildcard prefix collections with the parser's trees, each with its own suggestion
 * ordering. One holds individual sprint values keyed by SprintTreeKey, and the other holds sprint
 * group values keyed by SprintGroupTreeKey. Both keys are injected by Spring, so addPrefixTreeTo
 * must run only after injection.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.IPrefixTreeCreator
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.parser.api.PrefixCollection
import jetbrains.youtrack.parser.api.PrefixCollectionKey
import jetbrains.youtrack.parser.api.ValidatableTreeValue
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class SprintPrefixTreeCreator : IPrefixTreeCreator {

    @Autowired
    lateinit var sprintTreeKey: SprintTreeKey

    @Autowired
    lateinit var sprintGroupTreeKey: SprintGroupTreeKey

    override val ordinal: Int get() = 120

    override fun addPrefixTreeTo(trees: IPrefixTrees) {
        // Unlike the group tree, the sprint tree is validity-aware. The unchecked casts only widen
        // the key and collection types to what putTree accepts.
        trees.putTree(sprintTreeKey as PrefixCollectionKey<Any, Any>,
                prefixIterableFactory.createWildcardPrefixCollection(prefixIterableFactory.createValidityAwareTree<ValidatableTreeValue>()) as PrefixCollection<Any, Any>,
                TreeKeyLocation.MINOR,
                TreeKeyLocation.NORMAL,
                createComparator())

        trees.putTree(sprintGroupTreeKey as PrefixCollectionKey<Any, Any>,
                prefixIterableFactory.createWildcardPrefixCollection(prefixIterableFactory.createPrefixTree<IFieldValue<*>>()) as PrefixCollection<Any, Any>,
                TreeKeyLocation.MINOR,
                TreeKeyLocation.NORMAL,
                sprintGroupComparator())
    }

    /**
     * Orders CurrentSprintFieldValue first, then DefaultSprintFieldValue, then everything else by
     * toString. For example, compare(current, default) returns -1.
     */
    private fun sprintGroupComparator() = Comparator { o1: Any, o2: Any ->
        when {
            o1 == o2 -> 0
            o1 is CurrentSprintFieldValue -> if (o2 is CurrentSprintFieldValue) 0 else -1
            o2 is CurrentSprintFieldValue -> 1
            o1 is DefaultSprintFieldValue -> if (o2 is DefaultSprintFieldValue) 0 else -1
            o2 is DefaultSprintFieldValue -> 1
            else -> o1.toString().compareTo(o2.toString())
        }
    }

    private fun createComparator() = Comparator { a: Any, b: Any ->
        when {
            a === b -> 0
            a is SprintFieldValue && b is SprintFieldValue -> {
                compareByName(a, b)
            }
            else -> a.toString().compareTo(b.toString())
        }
    }

    /**
     * Null names count as empty and so sort first. The comparison ignores case and is lexical, so
     * "Sprint 10" sorts before "sprint 2" because '1' precedes '2'.
     */
    private fun compareByName(a: IFieldValue<*>, b: IFieldValue<*>): Int {
        val aName = a.name ?: ""
        val bName = b.name ?: ""

        return aName.compareTo(bName, ignoreCase = true)
    }
}
