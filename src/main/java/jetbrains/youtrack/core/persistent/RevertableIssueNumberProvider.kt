/*
 * Hands out per-project issue numbers from persistent sequences and can give back the numbers the
 * current transaction just took. One wrapper per project id is cached. Each wrapper keeps a record
 * in the transaction's user objects: the value before the transaction's first increment and the
 * latest value taken. `tryRevert` restores the first value only if the sequence still stands at
 * that latest value. An increment that does not follow the latest value replaces the record with
 * the key itself, which blocks any revert for the rest of that transaction.
 */
package jetbrains.youtrack.core.persistent

import java.util.concurrent.ConcurrentHashMap

import jetbrains.exodus.entitystore.PersistentSequence
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdProject

import org.springframework.stereotype.Component

@Component("revertableIssueNumberProvider")
@LocalScoped
class RevertableIssueNumberProvider : IssueNumberProvider {
    /**
     * Keyed by the project's local entity id, so each project shares one wrapper and one lock.
     */
    private val sequences = ConcurrentHashMap<Long, RevertableSequence>()
    override fun next(project: XdProject) = getSequence(project).increment()

    override fun getLastUsed(project: XdProject) = getSequence(project).get()

    override fun setLastUsed(project: XdProject, lastUsedIssueNumber: Long) {
        getSequence(project).forceSet(lastUsedIssueNumber)
    }

    override fun tryRevert(project: XdProject): Boolean {
        return getSequence(project).tryRevert()
    }

    private fun getSequence(project: XdProject): RevertableSequence {
        val localId = project.entityId.localId
        // Kotlin's `getOrPut` on a concurrent map uses `putIfAbsent`, so two racing callers may
        // both build a wrapper, but both get back the one stored first.
        return sequences.getOrPut(localId) {
            persistentEntityStore.let {
                RevertableSequence(localId, it.getSequence(it.andCheckCurrentTransaction, project.sequenceName, 1L))
            }
        }
    }

    private class RevertableSequence(projectId: Long, private val sequence: PersistentSequence) {
        private val cacheKey = TxnCacheKey(projectId)

        fun increment(): Long {
            synchronized(this) {
                val txn = persistentEntityStore.andCheckCurrentTransaction.environmentTransaction
                val result = sequence.increment()
                val cachedValue = txn.getUserObject(cacheKey)
                when {
                    // First increment in this transaction: if the sequence stood at 7, the result
                    // is 8 and the record becomes (7, 8).
                    cachedValue == null -> txn.setUserObject(cacheKey, TxnCacheValue(result - 1, result))
                    // Consecutive take: the next result 9 follows the previous 8, so the record
                    // becomes (7, 9) and a revert would return the sequence to 7.
                    cachedValue.isRevertable(result - 1) -> (cachedValue as TxnCacheValue).previousNumber = result
                    // the key itself marks the sequence as no longer revertable in this transaction
                    cachedValue is TxnCacheValue -> txn.setUserObject(cacheKey, cacheKey)
                }
                return result
            }
        }

        fun get(): Long {
            synchronized(this) {
                return sequence.get()
            }
        }

        fun forceSet(lastUsedIssueNumber: Long) {
            synchronized(this) {
                sequence.forceSet(lastUsedIssueNumber)
            }
        }

        fun tryRevert(): Boolean {
            synchronized(this) {
                val txn = persistentEntityStore.andCheckCurrentTransaction.environmentTransaction
                val userObject = txn.getUserObject(cacheKey)
                // Fails when there is no record, when the key marker was stored, or when
                // `forceSet` or another transaction has moved the sequence past the recorded
                // latest value.
                if (!userObject.isRevertable(sequence.get())) {
                    return false
                }
                // The record is left in place, so a second call compares 7 with the stored 9 and
                // returns false.
                sequence.forceSet((userObject as TxnCacheValue).initialNumber)
                return true
            }
        }

        private fun Any?.isRevertable(currentNumber: Long) =
            this is TxnCacheValue && this.previousNumber == currentNumber
    }

    private class TxnCacheKey(private val projectId: Long) {
        /**
         * Equality depends only on `projectId`, so keys built by different wrapper instances for
         * the same project find the same user object.
         */
        private val hc = run {
            val l = (projectId + 31415926L) * 27182818281L
            l.shl(32).toInt() xor l.and(0xFFFF).toInt()
        }

        override fun equals(other: Any?) = other is TxnCacheKey && other.projectId == projectId

        override fun hashCode() = hc
    }

    /**
     * `previousNumber` is mutable so consecutive increments can update the record in place.
     */
    private data class TxnCacheValue(val initialNumber: Long, var previousNumber: Long)
}
