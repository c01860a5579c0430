// Stand-in written for this program: a hash map.
package jetbrains.exodus.core.dataStructures.hash

open class HashMap<K, V> : java.util.HashMap<K, V> {
    constructor() : super()
    constructor(capacity: Int) : super(capacity)
}
