/*
 * Computes the union of the writable and read-only tree keys; a key present in both maps appears
 * once in the result.
 */
package jetbrains.youtrack.search.keyword

import jetbrains.youtrack.parser.api.PrefixIterableKey

internal class PrefixTreesDataGetPrefixTreeKeysClosure(private val trees: PrefixTrees) : () -> Set<PrefixIterableKey<*>> {
  override fun invoke(): Set<PrefixIterableKey<*>> =
      trees.prefixTrees.keys + trees.readOnlyTrees.keys
}
