// Stand-in written for this program: the environment. Its stores live in memory; each
// transaction reads a snapshot of them, and a write is published as a new snapshot.
package jetbrains.exodus.env

import jetbrains.exodus.ByteIterable
import jetbrains.exodus.ExodusException
import jetbrains.exodus.gc.GarbageCollector
import jetbrains.exodus.log.Log
import java.util.TreeMap
import java.util.concurrent.locks.ReentrantLock

open class EnvironmentImpl(private val log: Log, private val ec: EnvironmentConfig) : Environment {

    /**
     * All store data lives only in this in-memory map of sorted maps, and the log serves only for
     * its location, unlike Xodus, which writes every committed change to its log files.
     */
    @Volatile
    private var data: Map<String, TreeMap<ByteIterable, ByteIterable>> = emptyMap()

    @Volatile
    private var closed = false

    private val activeTransactions = HashSet<TransactionBase>()
    private val safeTasks = ArrayList<Pair<Set<TransactionBase>, Runnable>>()
    private val gc = GarbageCollector(this)

    internal val exclusiveLock = ReentrantLock()

    override val location: String get() = log.location

    override val environmentConfig: EnvironmentConfig get() = ec

    override val statistics: EnvironmentStatistics = EnvironmentStatistics(this)

    fun getLog(): Log = log

    fun getGC(): GarbageCollector = gc

    fun suspendGC() = gc.suspend()

    fun resumeGC() = gc.resume()

    override fun gc() = gc.wake()

    override fun beginTransaction(): Transaction = beginTransaction(null, false, false)

    /** Begins a read-write transaction (read-only if the environment is); runs beginHook once it began. */
    open fun beginTransaction(beginHook: Runnable?, exclusive: Boolean, cloneMeta: Boolean): TransactionBase =
        if (ec.envIsReadonly) ReadonlyTransaction(this, exclusive, beginHook) else ReadWriteTransaction(this, exclusive, beginHook)

    override fun beginReadonlyTransaction(): Transaction = ReadonlyTransaction(this, false, null)

    /** Begins the transaction the garbage collector writes in. */
    open fun beginGCTransaction(): ReadWriteTransaction = ReadWriteTransaction(this, false, null)

    override fun <T> computeInTransaction(computable: TransactionalComputable<T>): T {
        val txn = beginTransaction()
        try {
            while (true) {
                val result = computable.compute(txn)
                if (txn.isReadonly || txn.isFinished || txn.flush()) return result
                txn.revert()
            }
        } finally {
            if (!txn.isFinished) txn.abort()
        }
    }

    override fun executeInTransaction(executable: TransactionalExecutable) {
        computeInTransaction { txn -> executable.execute(txn) }
    }

    override fun <T> computeInReadonlyTransaction(computable: TransactionalComputable<T>): T {
        val txn = beginReadonlyTransaction()
        try {
            return computable.compute(txn)
        } finally {
            if (!txn.isFinished) txn.abort()
        }
    }

    override fun openStore(name: String, config: StoreConfig, transaction: Transaction): Store =
        openStore(name, config, transaction, true)!!

    override fun openStore(name: String, config: StoreConfig, transaction: Transaction, creationRequired: Boolean): Store? {
        val txn = transaction as? TransactionBase ?: throw ExodusException("Foreign transaction: $transaction")
        if (txn.read(name) == null) {
            if (!creationRequired) return null
            txn.write(name)
        }
        return StoreImpl(name, config, this)
    }

    override fun executeTransactionSafeTask(task: Runnable) {
        val runNow = synchronized(this) {
            if (activeTransactions.isEmpty()) true else {
                safeTasks.add(HashSet(activeTransactions) to task)
                false
            }
        }
        if (runNow) task.run()
    }

    override fun clear() {
        synchronized(this) {
            if (activeTransactions.isNotEmpty()) throw ExodusException("Can't clear the environment while transactions are open")
            data = emptyMap()
        }
    }

    override val isOpen: Boolean get() = synchronized(this) { !closed }

    /**
     * Closing here does not look at open transactions: they are left as they are and only later
     * begins fail. Xodus, unless configured to close forcibly, throws if any transaction is still
     * open.
     */
    override fun close() {
        synchronized(this) {
            if (closed) return
            closed = true
        }
        gc.finish()
    }

    internal fun currentData(): Map<String, TreeMap<ByteIterable, ByteIterable>> = data

    internal fun transactionStarted(txn: TransactionBase): Map<String, TreeMap<ByteIterable, ByteIterable>> {
        synchronized(this) {
            if (closed) throw ExodusException("Environment is closed: $location")
            activeTransactions.add(txn)
        }
        statistics.getStatisticsItem(EnvironmentStatistics.Type.TRANSACTIONS).addTotal(1)
        return data
    }

    internal fun transactionFinished(txn: TransactionBase) {
        val ready = ArrayList<Runnable>()
        synchronized(this) {
            activeTransactions.remove(txn)
            val i = safeTasks.iterator()
            while (i.hasNext()) {
                val (waitFor, task) = i.next()
                if (waitFor.none { it in activeTransactions }) {
                    ready.add(task)
                    i.remove()
                }
            }
        }
        ready.forEach { it.run() }
    }

    /** Publishes the changed stores over the snapshot; null if another transaction published since it was taken. */
    internal fun publish(
        snapshot: Map<String, TreeMap<ByteIterable, ByteIterable>>,
        changed: Map<String, TreeMap<ByteIterable, ByteIterable>>
    ): Map<String, TreeMap<ByteIterable, ByteIterable>>? = synchronized(this) {
        if (data !== snapshot) return null
        val result = HashMap(snapshot)
        changed.forEach { (name, map) -> result[name] = TreeMap(map) }
        data = result
        result
    }

    internal fun dataSize(): Long = data.values.sumOf { map -> map.entries.sumOf { (it.key.length + it.value.length).toLong() } }
}
