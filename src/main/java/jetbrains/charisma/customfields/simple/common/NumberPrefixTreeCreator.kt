package jetbrains.charisma.customfields.simple.common

import jetbrains.charisma.customfields.simple.floatType.FloatTreeKey
import jetbrains.charisma.customfields.simple.integer.IntegerFieldValue
import jetbrains.charisma.customfields.simple.integer.IntegerTreeKey
import jetbrains.youtrack.api.parser.IPrefixTreeCreator
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.search.keyword.TextPrefixIterable
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * The trees of the integer and float tree keys: a number typed as one word (a space ends it) is an integer or a float value.
 */
@Service
class NumberPrefixTreeCreator : IPrefixTreeCreator {
    override val ordinal = 55

    @Autowired
    lateinit var integerTreeKey: IntegerTreeKey

    @Autowired
    lateinit var floatTreeKey: FloatTreeKey

    override fun addPrefixTreeTo(trees: IPrefixTrees) {
        trees.putReadOnlyTree(integerTreeKey, TextPrefixIterable { text -> text.toLongOrNull()?.let { IntegerFieldValue(it) } }, TreeKeyLocation.NONE, TreeKeyLocation.NONE, null)
        trees.putReadOnlyTree(floatTreeKey, TextPrefixIterable { text -> text.toDoubleOrNull()?.let { ParserSimpleField.SimpleFieldValue(it) } }, TreeKeyLocation.NONE, TreeKeyLocation.NONE, null)
    }
}
