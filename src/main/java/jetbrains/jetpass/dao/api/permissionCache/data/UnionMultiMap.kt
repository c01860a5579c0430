/*
 * Presents a read-only multimap whose value for a key is the union of its own data and every
 * inherited map's values. Keys, lookups and iteration return UnionSet views over the stacked
 * layers.
 */
package jetbrains.jetpass.dao.api.permissionCache.data

class UnionMultiMap(
    inherited: Sequence<UnionMultiMap>,
    data: Map<String, Set<String>>
) : Iterable<Pair<String, Set<String>>> {

  companion object {
    val EMPTY = UnionMultiMap(emptySequence(), emptyMap())
  }

  /**
   * Inherited layers are flattened so the chain stays one level deep. Empty layers are dropped, so
   * orEmpty can detect when no data exists.
   */
  internal val dataWithInherited: Array<MultiMap<String, String>> =
      (inherited.flatMap { it.dataWithInherited.asSequence() } + sequenceOf(MultiMap(data)))
          .filterNot { it.isEmpty() }
          .toList()
          .toTypedArray()

  val keys: Set<String>
    get() = UnionSet(dataWithInherited.asSequence().map { it.keySet })

  operator fun get(key: String): Set<String> {
    return UnionSet(dataWithInherited.asSequence().mapNotNull { it[key] })
  }

  override fun iterator(): Iterator<Pair<String, Set<String>>> {
    return keys.asSequence().map { it to get(it) }.iterator()
  }

  fun orEmpty() = if (dataWithInherited.isNotEmpty()) this else EMPTY
}
