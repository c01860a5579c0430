// Stand-in written for this program: a transaction over a snapshot of the environment's stores.
// Writes go to copies of the stores they touch; flush() publishes them unless another
// transaction published since the snapshot was taken.
package jetbrains.exodus.env

import jetbrains.exodus.ByteIterable
import java.util.TreeMap

abstract class TransactionBase(
    private val env: EnvironmentImpl,
    final override val isReadonly: Boolean,
    private val isExclusive: Boolean,
    beginHook: Runnable?
) : Transaction {

    private var snapshot: Map<String, TreeMap<ByteIterable, ByteIterable>>
    private val changed = HashMap<String, TreeMap<ByteIterable, ByteIterable>>()

    @Volatile
    final override var isFinished: Boolean = false
        private set

    override val environment: Environment get() = env

    init {
        if (isExclusive) env.exclusiveLock.lock()
        snapshot = env.transactionStarted(this)
        beginHook?.run()
    }

    internal fun read(storeName: String): TreeMap<ByteIterable, ByteIterable>? = changed[storeName] ?: snapshot[storeName]

    internal fun write(storeName: String): TreeMap<ByteIterable, ByteIterable> {
        checkActive()
        if (isReadonly) throw ReadonlyTransactionException()
        return changed.getOrPut(storeName) { TreeMap(snapshot[storeName] ?: TreeMap()) }
    }

    private val userObjects = java.util.concurrent.ConcurrentHashMap<Any, Any>()

    override fun getUserObject(key: Any): Any? = userObjects[key]

    override fun setUserObject(key: Any, value: Any) {
        userObjects[key] = value
    }

    override fun flush(): Boolean {
        checkActive()
        if (changed.isEmpty()) return true
        val published = env.publish(snapshot, changed) ?: return false
        snapshot = published
        changed.clear()
        return true
    }

    override fun commit(): Boolean {
        if (!flush()) return false
        finish()
        return true
    }

    override fun abort() {
        checkActive()
        changed.clear()
        finish()
    }

    override fun revert() {
        checkActive()
        changed.clear()
        snapshot = env.currentData()
    }

    private fun finish() {
        isFinished = true
        if (isExclusive) env.exclusiveLock.unlock()
        env.transactionFinished(this)
    }

    private fun checkActive() {
        // A finished transaction fails here with IllegalStateException, unlike Xodus, which throws
        // its TransactionFinishedException, an ExodusException.
        check(!isFinished) { "Transaction is finished" }
    }
}
