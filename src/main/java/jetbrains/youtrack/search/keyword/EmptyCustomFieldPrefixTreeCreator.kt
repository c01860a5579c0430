package jetbrains.youtrack.search.keyword

import jetbrains.charisma.customfields.parser.EmptyCustomFieldTreeKey
import jetbrains.charisma.customfields.parser.EmptyCustomFieldValue
import jetbrains.youtrack.api.parser.IPrefixTreeCreator
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterator
import jetbrains.youtrack.parser.api.filterWith
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * The tree of the empty values of the custom fields: the text typed after a field is an empty value of that name, which
 * the field takes when its empty value has the name ("Assignee: Unassigned", "State: {No state}").
 */
@Service
class EmptyCustomFieldPrefixTreeCreator : IPrefixTreeCreator {
    override val ordinal = 60

    @Autowired
    lateinit var emptyCustomFieldTreeKey: EmptyCustomFieldTreeKey

    override fun addPrefixTreeTo(trees: IPrefixTrees) {
        trees.putReadOnlyTree(emptyCustomFieldTreeKey, object : PrefixIterable<Any> {
            override val nodesCount: Int
                get() = 0

            override fun prefixIterator(): PrefixIterator<Any> = object : PrefixIterator<Any> {
                private val text = StringBuilder()

                override fun move(step: CharIterable): Boolean {
                    step.forEach { text.append(it) }
                    return true
                }

                override fun getValues(predicate: IPredicate?): Sequence<Any> =
                        if (text.isEmpty()) emptySequence() else sequenceOf<Any>(EmptyCustomFieldValue(text.toString(), null)).filterWith(predicate)

                override fun getDescendantValues(predicate: IPredicate?): Sequence<Any> = emptySequence()
            }
        }, TreeKeyLocation.NONE, TreeKeyLocation.NONE, null)
    }
}
