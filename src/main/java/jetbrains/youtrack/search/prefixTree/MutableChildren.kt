/*
 * Opens a write on a persistent Node map; commit ends that write and wraps the same map and the
 * current nodeNumber in a new ImmutableChildren.
 */
package jetbrains.youtrack.search.prefixTree

import jetbrains.exodus.core.dataStructures.persistent.PersistentLongMap

internal class MutableChildren(var nodeNumber: Int, val parentToChildren: PersistentLongMap<Node>) {

    val mutableMap = parentToChildren.beginWrite()

    fun commit(): ImmutableChildren {
        mutableMap.endWrite()
        return ImmutableChildren(nodeNumber, parentToChildren)
    }
}
