// Stand-in written for this program: a hash set.
package jetbrains.exodus.core.dataStructures.decorators

class HashSetDecorator<E> : java.util.HashSet<E>()
