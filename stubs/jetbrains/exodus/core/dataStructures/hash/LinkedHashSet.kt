// Stand-in written for this program: a hash set that keeps insertion order.
package jetbrains.exodus.core.dataStructures.hash

open class LinkedHashSet<E> : java.util.LinkedHashSet<E> {
    constructor() : super()
    constructor(capacity: Int, loadFactor: Float) : super(capacity, loadFactor)
}
