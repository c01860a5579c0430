/*
 * Builds an identity prefix tree with one entry, an open-range value under "*", and registers it
 * read-only under the injected open-range key with MAJOR for both locations. The class is open, so
 * a subclass can override addPrefixTreeTo.
 */
package jetbrains.youtrack.search.keyword

import jetbrains.charisma.customfields.parser.OpenRangeTreeKey
import jetbrains.charisma.keyword.OpenRangeFieldValue
import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.youtrack.api.parser.IPrefixTreeCreator
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.parser.api.IdentityPrefixCollection
import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterableKey

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
open class OpenRangePrefixTreeCreator : IPrefixTreeCreator {

    @Autowired
    lateinit var openRangeTreeKey: OpenRangeTreeKey

    override val ordinal = 90

    override fun addPrefixTreeTo(trees: IPrefixTrees) {
        val prefixTree: IdentityPrefixCollection<FieldFilterValue> = prefixIterableFactory.createPrefixTree<FieldFilterValue>()
        // "*" is the only entry, so any lookup in this tree can reach only this single
        // OpenRangeFieldValue. A fresh instance is built on every call.
        prefixTree.addValue("*", OpenRangeFieldValue<Any>())
        // Unlike the other two creators, this one uses putReadOnlyTree instead of putTree, and
        // both casts are unchecked.
        trees.putReadOnlyTree(openRangeTreeKey as PrefixIterableKey<FieldFilterValue>,
                prefixTree as PrefixIterable<FieldFilterValue>, TreeKeyLocation.MAJOR, TreeKeyLocation.MAJOR, null)
    }

}
