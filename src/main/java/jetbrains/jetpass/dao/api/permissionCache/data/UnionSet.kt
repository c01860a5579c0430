/*
 * Views several sorted sets as one set: membership checks each set, and iteration merges them
 * without duplicates.
 */
package jetbrains.jetpass.dao.api.permissionCache.data

import kotlin.LazyThreadSafetyMode

class UnionSet<E : Comparable<E>>(
    val sets: Sequence<Set<E>>
) : AbstractSet<E>() {

  /**
   * Walks the full merge so shared elements count once. The result is cached after the first use.
   */
  override val size: Int by lazy(LazyThreadSafetyMode.NONE) { iterator().asSequence().count() }

  override fun contains(element: E): Boolean {
    return sets.any { it.contains(element) }
  }

  override fun isEmpty(): Boolean {
    return sets.all { it.isEmpty() }
  }

  override fun iterator(): UnionDistinctIterator<E> {
    return UnionDistinctIterator(sets.map { it.iterator() })
  }
}
