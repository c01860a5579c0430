/*
 * Orders tree creators by ascending ordinal; a stable sort keeps creators with equal ordinals in
 * their original list order.
 */
package jetbrains.youtrack.search.keyword

import jetbrains.youtrack.api.parser.IPrefixTreeCreator
import kotlin.comparisons.compareValues

class PrefixTreesInitInvokeInlinedSortedByClosure1x1 : Comparator<IPrefixTreeCreator> {

  override fun compare(a: IPrefixTreeCreator, b: IPrefixTreeCreator): Int = compareValues(a.ordinal, b.ordinal)
}
