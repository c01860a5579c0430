/*
 * Registers a plain, initially empty prefix tree of Any values under the injected custom key,
 * using PRIMARY for both key locations.
 */
package jetbrains.youtrack.search.keyword

import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.api.parser.IPrefixTreeCreator
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.parser.api.PrefixCollection
import jetbrains.youtrack.parser.api.PrefixCollectionKey

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class CustomPrefixTreeCreator : IPrefixTreeCreator {
    /**
     * Ordinal 30 sits between the category creator's 10 and the open-range creator's 90.
     */
    override val ordinal = 30

    @Autowired
    lateinit var customTreeKey: CustomTreeKey

    override fun addPrefixTreeTo(trees: IPrefixTrees) {
        // Both casts are unchecked. The null comparator means this tree gets no ordering, unlike
        // the category tree.
        trees.putTree(customTreeKey as PrefixCollectionKey<Any, Any>,
                prefixIterableFactory.createPrefixTree<Any>() as PrefixCollection<Any, Any>,
                TreeKeyLocation.PRIMARY, TreeKeyLocation.PRIMARY, null)
    }
}
