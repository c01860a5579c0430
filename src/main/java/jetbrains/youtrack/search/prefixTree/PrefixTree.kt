/*
 * Stores values under character keys in a trie whose edges all live in one persistent long map,
 * keyed by parent node number plus lowercased char, so lookups ignore case. Writers copy the
 * published snapshot with beginWrite, then build or prune the key's path. They publish the copy
 * through compareAndSet and retry from a fresh snapshot when another writer got in first. Readers
 * such as TreeIterator and getTrace walk one snapshot taken at the start.
 */
package jetbrains.youtrack.search.prefixTree

import java.util.ArrayDeque
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicReference

import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.exodus.core.dataStructures.persistent.PersistentLongMap.Entry
import jetbrains.exodus.core.dataStructures.persistent.PersistentLongMap.ImmutableMap
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IdentityPrefixCollection
import jetbrains.youtrack.parser.api.PrefixIterator
import jetbrains.youtrack.parser.api.filterWith

import mu.KLogging

open class PrefixTree<T> internal constructor() : IdentityPrefixCollection<T> {
    companion object : KLogging() {
        private const val LOWERCASE_CACHE_SIZE = 256
        /**
         * Read once from a JVM system property. When true, addValueAndTrace logs each value class
         * the first time it is seen.
         */
        internal val collectClasses = java.lang.Boolean.getBoolean("jetbrains.youtrack.search.prefixTree.collectClasses")

        private val loweredChars = IntArray(LOWERCASE_CACHE_SIZE) { Character.toLowerCase(it)}

        /**
         * Code points 0..255 come from the table and others from Character.toLowerCase; e.g. 65
         * ('A') gives 97.
         */
        fun toLowerCase(c : Int) : Int {
            return if (c in 0..LOWERCASE_CACHE_SIZE - 1) loweredChars[c] else Character.toLowerCase(c)
        }

        // Child key: parent node number in the high bits, lowercased char in the low 16 bits
        private fun toKey(node: Node, c: Char): Long {
            return (node.nodeNumber.toLong() shl 16) + toLowerCase(c.toInt())
        }

        /**
         * One shared empty list serves every element type through the unchecked cast below, since
         * it never yields an element.
         */
        private val emptyChildren: Iterable<Map.Entry<Long, *>> = listOf()

        fun <T> emptyChildren(): Iterable<Map.Entry<Long, T>> {
            @Suppress("UNCHECKED_CAST")
            return (emptyChildren as Iterable<Map.Entry<Long, T>>)
        }

        private val classSet = mutableSetOf<Class<*>>()
    }

    /**
     * Holds the published snapshot. Writers replace it only through compareAndSet, so a stale copy
     * never overwrites a newer one.
     */
    private val children = AtomicReference(ImmutableChildren())
    /**
     * The root is never put in the map. Its number is 0, so its children's keys fill 0..0xffff.
     */
    internal val root: Node = Node(nodeNumber = 0)

    private val currentChildren: ImmutableChildren
        get() = children.get()

    /**
     * Counts map entries, one per parent-to-child edge, so the root is not counted.
     */
    override val nodesCount: Int
        get() = currentChildren.immutableMap.size()

    override fun addValue(key: CharSequence, value: T): Node {
        return addValue(charIterableFactory.createCharSequenceIterable(key), value)
    }

    override fun addValue(key: CharIterable, value: T): Node {
        return addValueAndTrace(key, value).last()
    }

    internal fun addValueAndTrace(key: CharIterable, value: T): List<Node> {
        if (collectClasses) {
            val clazz = value!!::class.java
            if (synchronized(classSet) { classSet.add(clazz) }) {
                logger.info { "New class of prefix tree value: ${clazz.toGenericString()}"}
            }
        }
        var path: LinkedList<Node>
        var result: Node
        // Optimistic write: the whole path is rebuilt against a fresh snapshot until compareAndSet
        // succeeds. The value is added inside the loop; a retry calls addValue again only when the
        // end node is a different node.
        var valueNode: Node? = null
        do {
            val immutableChildren = currentChildren
            // Edits go to a private copy that readers cannot see until it is committed and
            // compareAndSet succeeds.
            val mutableChildren = immutableChildren.beginWrite()
            result = root
            path = LinkedList()
            path.add(result)
            for (c in key) {
                result = getOrCreateChildNode(result, c, mutableChildren)
                path.add(result)
            }
            // A node created in a failed attempt belongs only to the discarded copy, so the value
            // given to it is not published.
            if (result !== valueNode) {
                result.addValue(value)
                valueNode = result
            }
        } while (!children.compareAndSet(immutableChildren, mutableChildren.commit()))
        return path
    }

    override fun removeValues(key: CharIterable, predicate: IPredicate?): Iterable<Any?> {
        return removeValuesAndTrace(key, predicate).second
    }

    /**
     * Returns null and an empty list when some key character has no child. That early return
     * commits nothing.
     */
    protected fun removeValuesAndTrace(key: CharIterable, predicate: IPredicate?): Pair<List<Node>?, Iterable<Any?>> {
        var path: MutableList<Node>? = null
        var removedValues: Iterable<Any?>? = null
        do {
            var node = root
            // On a retry the path is rebuilt from the root against the new snapshot.
            path = mutableListOf()
            val immutableChildren = currentChildren
            val mutableChildren = immutableChildren.beginWrite()
            val mutableMap = mutableChildren.mutableMap
            val stack = ArrayDeque<Pair<Node, Char>>()
            path.add(root)
            for (c in key) {
                stack.push(node to c)
                node = getChildNode(node, c, mutableMap) ?: return null to listOf()
                path.add(node)
            }
            // Values are removed on the first pass only. A retry keeps that result and redoes just
            // the pruning on the new snapshot.
            removedValues = removedValues ?: node.removeValues(predicate)
            // Prunes upward, removing the parent's edge while the current node is empty and
            // childless. E.g. if only "ab" is stored, removing it deletes the b edge and then the
            // a edge, and stops when the stack empties at the root.
            while (!stack.isEmpty() && !node.hasValues() && !hasChildren(node, mutableMap)) {
                val (parent, c) = stack.pop()
                deleteNode(parent, c, mutableChildren)
                node = parent
            }
        } while (!children.compareAndSet(immutableChildren, mutableChildren.commit()))
        return path to (removedValues ?: listOf<Any?>())
    }


    /**
     * Does the same walk as removeValuesAndTrace without any changes. Returns the nodes from the
     * root to the key's end, or null when the key is absent.
     */
    protected fun getTrace(key: CharIterable): List<Node>? {
        var node = root
        val path = mutableListOf<Node>()
        val immutableChildren = currentChildren
        val mutableChildren = immutableChildren.beginWrite()
        val mutableMap = mutableChildren.mutableMap
        val stack = ArrayDeque<Pair<Node, Char>>()
        path.add(root)
        for (c in key) {
            stack.push(node to c)
            node = getChildNode(node, c, mutableMap) ?: return null
            path.add(node)
        }
        return path
    }

    override fun prefixIterator(): PrefixIterator<T> {
        return TreeIterator(this)
    }

    open class TreeIterator<S> constructor(tree: PrefixTree<S>): PrefixIterator<S> {
        protected var tree = tree
        /**
         * The snapshot is taken once at construction, so later writes are not seen by this
         * iterator.
         */
        private val map = tree.currentChildren.immutableMap
        protected var node: Node? = tree.root

        override fun move(step: CharIterable): Boolean {
            if (node == null) {
                return false
            }
            // Moves relative to the current node. Once a character misses, node becomes null and
            // every later move returns false.
            var currentNode : Node? = node
            for (c in step) {
                if (currentNode == null) {
                    break
                }
                currentNode = tree.getChildNode(currentNode, c, map)
            }
            node = currentNode
            return node != null
        }

        /**
         * This is a hook for subclasses. The default unchecked cast passes any non-null sequence
         * through unchanged, because generics are erased.
         */
        protected open fun preselectValues(values: Sequence<Any?>?): Sequence<S>? {
            @Suppress("UNCHECKED_CAST")
            return values as? Sequence<S>
        }

        override fun getValues(predicate: IPredicate?): Sequence<S> {
            return node?.let { nodeValue -> preselectValues(nodeValue.values.asSequence())?.let { filterWith(it, predicate) } } ?: emptySequence()
        }

        override fun getDescendantValues(predicate: IPredicate?): Sequence<S> {
            return node?.let { nodeValue -> preselectValues(tree.getDescendantValues(nodeValue))?.let { filterWith(it, predicate) } } ?: emptySequence()
        }
    }

    override fun toString(): String {
        return toString(null)
    }

    /**
     * Reads the snapshot current at the call, unlike the overload that takes a map.
     */
    internal fun Node.getChildren(): Iterable<Entry<Node>> {
        val map = immutableChildren()
        return getChildren(map)
    }

    protected fun immutableChildren() : ImmutableMap<Node> {
        return currentChildren.parentToChildren.beginRead()
    }

    internal fun getDescendantValues(node: Node?) : Sequence<T?> {
        return PrefixTreeSequence(node ?: root, this)
    }

    protected fun Node.getChildren(childrenMap: ImmutableMap<Node>): Iterable<Entry<Node>> {
        // A node's child keys share its number in the high bits; e.g. node 3 gives the range
        // 196608..262143.
        val lowBound = nodeNumber.toLong() shl 16
        val highBound = lowBound or 0xffff
        return object : Iterable<Entry<Node>> {
            override fun iterator(): Iterator<Entry<Node>> {
                return ChildEntryIterator(childrenMap, lowBound, highBound)
            }
        }
    }

    private fun getChildNode(node: Node, c: Char, map: ImmutableMap<Node>): Node? {
        return map[toKey(node, c)]
    }

    private fun getOrCreateChildNode(node: Node, c: Char, children: MutableChildren): Node {
        val mutableMap = children.mutableMap
        val childKey = toKey(node, c)
        var childNode = mutableMap[childKey]
        if (childNode == null) {
            // The copy's counter is pre-incremented, so the new node takes the number after the
            // current count.
            childNode = Node(++children.nodeNumber)
            mutableMap.put(childKey, childNode)
        }
        return childNode
    }

    private fun hasChildren(node: Node, immutableMap: ImmutableMap<Node>): Boolean {
        return node.getChildren(immutableMap).iterator().hasNext()
    }

    private fun deleteNode(parentNode: Node, c: Char, children: MutableChildren) {
        // Only the edge is removed. Its one caller here deletes only childless nodes, so no keys
        // are left under the removed number.
        children.mutableMap.remove(toKey(parentNode, c))
    }

    private fun toString(subtree: Node?): String {
        val builder = StringBuilder()
        append(subtree ?: root, builder, 0)
        return builder.toString()
    }

    /**
     * Writes {number}, the node's own text, then each child on a new line indented offset+2 spaces
     * with its lowercased key char and ": ". Each child is written recursively two spaces deeper;
     * e.g. a root with child a numbered 1 gives "{0}…", a newline, then "  a: {1}…".
     */
    private fun append(subtree: Node, builder: StringBuilder, offset: Int) {
        builder.append('{').append(subtree.nodeNumber).append('}')
        subtree.appendToString(builder)
        for (pair in subtree.getChildren()) {
            builder.append('\n')
            for (i in 0..offset + 1) {
                builder.append(' ')
            }
            builder.append((pair.key and 0xffff).toInt().toChar()).append(": ")
            append(pair.value, builder, offset + 2)
        }
    }
}
