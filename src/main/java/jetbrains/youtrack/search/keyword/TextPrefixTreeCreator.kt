package jetbrains.youtrack.search.keyword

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
 * The tree of the text tree key: any text typed after a text field is the text search value of that text.
 */
@Service
class TextPrefixTreeCreator : IPrefixTreeCreator {
    override val ordinal = 50

    @Autowired
    lateinit var textTreeKey: TextTreeKey

    override fun addPrefixTreeTo(trees: IPrefixTrees) {
        trees.putReadOnlyTree(textTreeKey, TextPrefixIterable(), TreeKeyLocation.NONE, TreeKeyLocation.NONE, null)
    }
}

/**
 * Any typed text is its text search value; with [read], the text is one word (a space ends it), and its value is what
 * [read] makes of it, if anything.
 */
class TextPrefixIterable(private val read: ((String) -> Any?)? = null) : PrefixIterable<Any> {
    override val nodesCount: Int
        get() = 0

    override fun prefixIterator(): PrefixIterator<Any> = object : PrefixIterator<Any> {
        private val text = StringBuilder()

        override fun move(step: CharIterable): Boolean {
            step.forEach { text.append(it) }
            return read == null || text.none { it.isWhitespace() }
        }

        override fun getValues(predicate: IPredicate?): Sequence<Any> =
                if (text.isEmpty()) emptySequence() else listOfNotNull((read ?: ::TextSearchFieldValue)(text.toString())).asSequence().filterWith(predicate)

        override fun getDescendantValues(predicate: IPredicate?): Sequence<Any> = emptySequence()
    }
}
