/*
 * Resolves one tree key through getReadOnlyTree, so a missing key yields the wrapped empty tree
 * instead of null.
 */
package jetbrains.youtrack.search.keyword

import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterableKey

internal class PrefixTreesDataGetTreeClosure(private val trees: PrefixTrees, private val treeKey: PrefixIterableKey<*>) : () -> PrefixIterable<*> {
  override fun invoke(): PrefixIterable<*> = trees.getReadOnlyTree(treeKey)
}
