/*
 * Keeps a registry of prefix trees used for keyword lookup, some writable and some read-only,
 * guarded by one read-write lock. init runs the creators in ordinal order so they can register
 * trees, marks the registry ready, then runs the installers in name order. Registering a tree
 * through putTree or putReadOnlyTree also files its key into up to two slotted key lists and
 * stores an optional comparator. A lookup tries the read-only trees, then the writable ones, then
 * an empty tree, and the Data view exposes keys, trees, key lists, sort and min on top of that.
 */
package jetbrains.youtrack.search.keyword

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import jetbrains.youtrack.api.parser.IPrefixTreeCreator
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IPrefixTreesData
import jetbrains.youtrack.parser.api.PrefixCollection
import jetbrains.youtrack.parser.api.PrefixCollectionKey
import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.parser.api.PrefixIterator
import kotlin.concurrent.withLock
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Read-lock wait in milliseconds, taken from the named system property; Long.getLong gives 60000
 * when the property is missing or not a number.
 */
private val LOCK_TIMEOUT = java.lang.Long.getLong("jetbrains.youtrack.prefixTrees.lockTimeOut", 60000)!!

/**
 * Blocks without a timeout; ReentrantReadWriteLock lets a thread that already holds the write lock
 * take it again, so a nested write on the same thread does not deadlock.
 */
internal fun <T> ReadWriteLock.write(write: () -> T): T {
  writeLock().withLock {
    return write()
  }
}

internal fun <T> ReadWriteLock.read(read: () -> T): T {
  // Waits at most LOCK_TIMEOUT ms for the read lock.
  val locked = try {
    readLock().tryLock(LOCK_TIMEOUT, TimeUnit.MILLISECONDS)
  } catch (ie: InterruptedException) {
    // restore the interrupt flag before propagating
    Thread.currentThread().interrupt()
    // The InterruptedException is rethrown with the thread's interrupt flag set again, so callers
    // further up can still see it.
    throw ie
  }
  if (locked) {
    // Unlocking in finally means an exception from the block cannot leave the read lock held.
    try {
      return read()
    } finally {
      readLock().unlock()
    }
  } else {
    // If the lock is not acquired in time, the block is not run and an exception is thrown
    // instead.
    throw RuntimeException("Prefix tree lock timeout exceeded (" + LOCK_TIMEOUT + ")")
  }
}

@LocalScoped
@Component
class PrefixTrees : IPrefixTrees {

    /**
     * Guards tree registration and the key lists; writers block until they get it, readers give up
     * after LOCK_TIMEOUT.
     */
    private val globalLock = ReentrantReadWriteLock()
    /**
     * Trees in this map accept putPrefix and removePrefixes; the trees in readOnlyTrees are only
     * looked up.
     */
    internal val prefixTrees = ConcurrentHashMap<PrefixIterableKey<*>, PrefixCollection<*, *>>()
    internal val readOnlyTrees = ConcurrentHashMap<PrefixIterableKey<*>, PrefixIterable<*>>()

    /**
     * Four slots indexed by TreeKeyLocation.index, each slot holding the keys filed there;
     * filterKeys has the same shape, and a slot stays null until its first key arrives.
     */
    internal val aloneFilterTreeKeys = arrayOfNulls<MutableList<PrefixIterableKey<*>>>(4)
    internal val filterKeys = arrayOfNulls<MutableList<PrefixIterableKey<*>>>(4)

    /**
     * Ordering for each key, used by Data.sort and Data.min; a key without an entry keeps its
     * input order.
     */
    private val comparators: MutableMap<PrefixIterableKey<*>, Comparator<Any>> = ConcurrentHashMap()

    /**
     * Volatile because putPrefix and removePrefixes read this flag without the lock, and init may
     * set it on another thread.
     */
    @Volatile
    private var inited = false

    /**
     * With no matching beans the list stays empty, and init registers nothing.
     */
    @Autowired(required = false)
    var creators: List<IPrefixTreeCreator> = emptyList()

    @Autowired(required = false)
    var installers: List<IPrefixTreeInstaller> = emptyList()

    override val isInited: Boolean
        get() = inited

    /**
     * Runs under the write lock, so readers wait, for at most LOCK_TIMEOUT, until every creator
     * and installer has finished.
     */
    override fun init() = globalLock.write {

        logger.debug("Create keywords index")
        val now = System.currentTimeMillis()
        creators.sortedWith(PrefixTreesInitInvokeInlinedSortedByClosure1x1()).forEach { it.addPrefixTreeTo(this) }
        // putPrefix and removePrefixes do nothing until this flag is set, so calls made by the
        // creators are dropped while calls made by the installers take effect.
        inited = true

        installers.sortedWith(PrefixTreesInitInvokeInlinedSortedByClosure1x2()).forEach { it.install() }

        // The message is passed as a lambda, so the elapsed time is computed only when info
        // logging is enabled, at the moment the line is written.
        logger.info(PrefixTreesInitClosure1x5(now))

        prefixTrees.forEach { (treeKey, prefixTree) ->
            logger.debug(PrefixTreesInitClosure1x6x1(treeKey, prefixTree))
        }

        readOnlyTrees.forEach { (treeKey, prefixTree) ->
            logger.debug(PrefixTreesInitClosure1x7x1(treeKey, prefixTree))
        }
    }

    /**
     * Each call builds a fresh Data view without holding a lock; each Data method locks on its
     * own, so two calls inside one block may see different registry states.
     */
    override fun <T> read(read: IPrefixTreesData.() -> T): T {
        return Data().read()
    }

    override fun <T, V> read(treeKey: PrefixIterableKey<T>, action: PrefixIterable<T>.() -> V): V {
        // The lock covers only the lookup; the action runs on the resolved tree after the lock has
        // been released.
        return globalLock.read { getReadOnlyTree(treeKey) }.action()
    }

    override fun <N, T> putTree(treeKey: PrefixCollectionKey<N, T>,
                                      tree: PrefixCollection<N, T>,
                                      putToAloneFilterTrees: TreeKeyLocation,
                                      putToFilterTrees: TreeKeyLocation,
                                      comparator: Comparator<Any>?) {
        // The key lists, the comparator and the map are all updated inside a single write lock.
        globalLock.write { putTreeLockless(prefixTrees, treeKey, tree, putToAloneFilterTrees, putToFilterTrees, comparator) }
    }

    override fun <T> putReadOnlyTree(treeKey: PrefixIterableKey<T>,
                                     tree: PrefixIterable<T>,
                                     putToAloneFilterTrees: TreeKeyLocation,
                                     putToFilterTrees: TreeKeyLocation,
                                     comparator: Comparator<Any>?) {
        globalLock.write { putTreeLockless(readOnlyTrees, treeKey, tree, putToAloneFilterTrees, putToFilterTrees, comparator) }
    }

    override fun hasTree(treeKey: PrefixIterableKey<*>): Boolean {
        return globalLock.read {
            prefixTrees.containsKey(treeKey) || readOnlyTrees.containsKey(treeKey)
        }
    }

    override fun removePrefixes(treeKey: PrefixIterableKey<*>, key: CharIterable, predicate: IPredicate?) {
        // Before init finishes this does nothing. Afterwards, a key with no writable tree throws
        // IllegalArgumentException, including a key registered only as read-only. No lock is taken
        // here.
        if (inited) {
            prefixTrees[treeKey]
                    ?.removeValues(key, predicate)
                    ?: throw IllegalArgumentException("Unknown prefix tree [$treeKey], can't remove key [$key]")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <N> putPrefix(treeKey: PrefixCollectionKey<N, *>, key: CharIterable, value: N) {
        // Follows the same rules as removePrefixes. The cast lets a value of type N reach
        // addValue.
        if (inited) {
            (prefixTrees[treeKey] as PrefixCollection<N, *>?)
                    ?.addValue(key, value)
                    ?: throw IllegalArgumentException("Unknown prefix tree [$treeKey], can't put key [$key] with value [$value]")
        }
    }

    /**
     * The caller must hold the write lock. Registering the same key again replaces the tree and
     * appends the key to the lists a second time, while a null comparator leaves any earlier
     * comparator in place.
     */
    private fun <V> putTreeLockless(map: MutableMap<PrefixIterableKey<*>, V>,
                                    key: PrefixIterableKey<*>,
                                    tree: V,
                                    putToAloneFilterTrees: TreeKeyLocation,
                                    putToFilterTrees: TreeKeyLocation,
                                    comparator: Comparator<Any>?) {
        putToTreeKeys(key, aloneFilterTreeKeys, putToAloneFilterTrees)
        putToTreeKeys(key, filterKeys, putToFilterTrees)
        if (comparator != null) {
            comparators[key] = comparator
        }
        map[key] = tree
    }

    private fun putToTreeKeys(key: PrefixIterableKey<*>, treeKeys: Array<MutableList<PrefixIterableKey<*>>?>, location: TreeKeyLocation) {
        val index = location.index
        // A negative index leaves the key out of this array; an index of 4 or more would throw
        // ArrayIndexOutOfBoundsException.
        if (index < 0) {
            return
        }
        if (treeKeys[index] == null) {
            treeKeys[index] = ArrayList()
        }
        treeKeys[index]?.add(key)
    }

    // Falls back to the writable tree, then to an empty one, when no read-only tree is registered
    @Suppress("UNCHECKED_CAST")
    internal fun <T> getReadOnlyTree(key: PrefixIterableKey<T>): PrefixIterable<T> {
        // Both maps are probed with the lookup key, and whatever is found, the empty fallback
        // included, is passed through key.wrap.
        val identity = key.getLookupKey()
        return key.wrap((readOnlyTrees[identity] ?: (prefixTrees[identity] as PrefixIterable<*>?)
        ?: EmptyPrefixIterable<T>()) as PrefixIterable<T>)
    }

    companion object : KLogging()

    /**
     * Used when neither map has the key; it reports 0 nodes and returns a new empty iterator on
     * each call.
     */
    private class EmptyPrefixIterable<T> : PrefixIterable<T> {
        override val nodesCount: Int
            get() = 0

        override fun prefixIterator(): PrefixIterator<T> = PrefixTreesEmptyPrefixIterablePrefixIteratorClosure()
    }

    /**
     * Bound to its registry; the tree and key methods take the read lock on each call, while sort
     * and min read the comparator map without it.
     */
    inner class Data : IPrefixTreesData {
        override fun getPrefixTreeKeys(): Set<PrefixIterableKey<*>> = globalLock.read(PrefixTreesDataGetPrefixTreeKeysClosure(this@PrefixTrees))

        /**
         * Goes through getReadOnlyTree, so a missing key yields the wrapped empty tree rather than
         * null.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T> getTree(treeKey: PrefixIterableKey<T>): PrefixIterable<T>? =
                globalLock.read(PrefixTreesDataGetTreeClosure(this@PrefixTrees, treeKey)) as PrefixIterable<T>?

        override fun getAloneValueTreeKeys(): List<PrefixIterableKey<*>> = globalLock.read {
            // Flattens the slots in index order and skips null slots: slot 0 holding [a] and slot
            // 2 holding [b, c] give [a, b, c], returned as a new list.
            aloneFilterTreeKeys.flatMap { it ?: emptyList() }
        }

        override fun getFilterTreeKeys(): List<PrefixIterableKey<*>> = globalLock.read {
            filterKeys.flatMap { it ?: emptyList() }
        }

        /**
         * A null sequence comes back unchanged, and so does a sequence whose key has no
         * comparator; otherwise the sorting happens when the result is first iterated.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T> sort(treeKey: PrefixIterableKey<*>, values: Sequence<T>?): Sequence<T>? =
                if (values == null) {
                    values
                } else {
                    getComparator(treeKey)?.let { values.sortedWith(it as Comparator<in T>) } ?: values
                }

        private fun getComparator(treeKey: PrefixIterableKey<*>): Comparator<Any>? {
            return comparators[treeKey]
        }

        /**
         * With a comparator this returns the smallest value; with no comparator, or when that
         * smallest value is null, it returns the first value. For [3, 1, 2], natural ordering
         * gives 1 and no comparator gives 3, while empty or null input gives null.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T> min(treeKey: PrefixIterableKey<T>, values: Iterable<T>?): T? =
                if (values == null) {
                    null
                } else {
                    getComparator(treeKey)?.let { values.minWithOrNull(it as Comparator<in T>) }
                            ?: values.firstOrNull()
                }
    }

}
