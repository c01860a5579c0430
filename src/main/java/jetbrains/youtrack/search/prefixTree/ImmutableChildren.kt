/*
 * Holds a read view of a persistent map from long keys to Node, plus a node count; beginWrite
 * passes both to MutableChildren, using the map's clone.
 */
package jetbrains.youtrack.search.prefixTree

import jetbrains.exodus.core.dataStructures.persistent.PersistentLong23TreeMap
import jetbrains.exodus.core.dataStructures.persistent.PersistentLongMap

internal class ImmutableChildren(val nodeNumber: Int = 0, val parentToChildren: PersistentLongMap<Node> =
        PersistentLong23TreeMap()) {

    val immutableMap = parentToChildren.beginRead()

    fun beginWrite() = MutableChildren(nodeNumber, parentToChildren.clone)
}
