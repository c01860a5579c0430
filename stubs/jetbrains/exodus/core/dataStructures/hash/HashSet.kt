// Stand-in written for this program: a hash set.
package jetbrains.exodus.core.dataStructures.hash

open class HashSet<E> : java.util.HashSet<E> {
    constructor() : super()
    constructor(source: Collection<E>) : super(source)
}
