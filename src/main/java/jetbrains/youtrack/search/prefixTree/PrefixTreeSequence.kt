/*
 * Lazily walks a prefix-tree subtree depth first and yields the values stored at its nodes. The
 * iterator keeps a stack of child iterators, one per open level, and caches the next value with a
 * three-way state so that repeated hasNext calls do not skip values. Subclasses can override the
 * two hooks to stop descent below a node or to ignore a node's values. A
 * ConcurrentModificationException raised while advancing ends the sequence early instead of
 * propagating.
 */
package jetbrains.youtrack.search.prefixTree

import jetbrains.exodus.core.dataStructures.persistent.PersistentLongMap
import java.util.ArrayDeque
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

internal open class PrefixTreeSequence<T>(private val subTreeRoot: Node,
                                          private val tree: PrefixTree<T>) : Sequence<T> {

    override fun iterator(): Iterator<T> = LazyPrefixTreeIterator(subTreeRoot, tree)

    /**
     * Returning false keeps this node's children off the stack, so its whole subtree is skipped,
     * but its own values are still checked.
     */
    protected open fun shouldAdvance(node: Node): Boolean = true

    /**
     * Returning false hides this node's own values, while its children are still visited if
     * shouldAdvance allows it.
     */
    protected open fun shouldCheckValues(node: Node): Boolean = true

    private enum class States {
        UNKNOWN_NEXT,
        HAS_NEXT,
        NO_NEXT
    }

    private class NodeIterator(iterator: Iterator<PersistentLongMap.Entry<Node>>) : Iterator<Node> {
        val it: Iterator<PersistentLongMap.Entry<Node>> = iterator

        override fun hasNext(): Boolean = it.hasNext()

        override fun next(): Node = it.next().value
    }

    private inner class LazyPrefixTreeIterator(subTreeRoot: Node, private val tree: PrefixTree<T>) : Iterator<T> {

        /**
         * The top of the stack is the deepest level still being read, and an emptied iterator is
         * popped. The stack starts with a one-element iterator over the root, and the traversal is
         * finished when the stack is empty.
         */
        private val stack = ArrayDeque<Iterator<Node>>()
        private var currentValues: Iterator<T> = Collections.emptyIterator()

        private var nextElement: T? = null
        /**
         * hasNext calls advance only in UNKNOWN_NEXT. HAS_NEXT means nextElement has been fetched
         * but not yet returned.
         */
        private var state: States? = States.UNKNOWN_NEXT

        init {
            stack.push(listOf(subTreeRoot).iterator())
        }

        override fun hasNext(): Boolean =
            when (state) {
                States.UNKNOWN_NEXT -> advanceSafe()
                States.HAS_NEXT -> true
                States.NO_NEXT -> false
                null -> false
            }

        override fun next(): T =
            if (hasNext()) {
                // Resetting the state makes the following hasNext fetch a fresh value instead of
                // returning this one again.
                state = States.UNKNOWN_NEXT
                nextElement!!
            } else throw NoSuchElementException()

        // A concurrent change of the tree ends the iteration instead of failing it.
        private fun advanceSafe(): Boolean {
            try {
                return advance()
            } catch (e: ConcurrentModificationException) {
                return false
            }
        }

        private fun advance(): Boolean {
            if (currentValues.hasNext()) {
                nextElement = currentValues.next()
                state = States.HAS_NEXT
                return true
            } else {
                while (!stack.isEmpty()) {
                    val it = stack.peek()
                    if (!it.hasNext()) {
                        stack.pop()
                        continue
                    }
                    val currentNode = it.next()
                    if (shouldAdvance(currentNode)) {
                        val children = with(tree) { currentNode.getChildren() }
                        // An identity check against the shared empty-children instance avoids
                        // pushing an iterator that would only be popped on the next pass.
                        if (children !== PrefixTree.emptyChildren<Any?>()) {
                            stack.push(NodeIterator(children.iterator()))
                        }
                    }
                    // The children's iterator is already on the stack at this point, so a node's
                    // values are returned before any value of its descendants.
                    if (currentNode.hasValues() && shouldCheckValues(currentNode)) {
                        @Suppress("UNCHECKED_CAST")
                        currentValues = currentNode.values.iterator() as Iterator<T>
                        // The first value is taken without a hasNext check, which relies on
                        // hasValues meaning the collection is non-empty.
                        nextElement = currentValues.next()
                        state = States.HAS_NEXT
                        return true
                    }
                }
                state = States.NO_NEXT
                return false
            }
        }
    }
}
