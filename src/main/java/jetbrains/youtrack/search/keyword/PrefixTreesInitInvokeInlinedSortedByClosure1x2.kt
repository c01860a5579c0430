/*
 * Orders tree installers by ascending getName; compareValues sorts a null name first and falls
 * back to natural String order.
 */
package jetbrains.youtrack.search.keyword

import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import kotlin.comparisons.compareValues

class PrefixTreesInitInvokeInlinedSortedByClosure1x2 : Comparator<IPrefixTreeInstaller> {

  override fun compare(a: IPrefixTreeInstaller, b: IPrefixTreeInstaller): Int = compareValues(a.getName(), b.getName())
}
