package jetbrains.charisma.persistent

import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.youtrack.core.persistent.persistentEntityStore

/**
 * Marks a computed null in the transaction's user objects, which hold no nulls.
 */
private object CachedNull

/**
 * The value under the key for the life of the transaction: computed on the first call, then read from
 * the transaction's user objects.
 */
@Suppress("UNCHECKED_CAST")
fun <T> getCachedValue(txn: PersistentStoreTransaction, key: () -> Any, value: () -> T?): T? {
    val envTxn = txn.environmentTransaction
    val cacheKey = key()
    val cached = envTxn.getUserObject(cacheKey)
    if (cached != null) {
        return if (cached === CachedNull) null else cached as T
    }
    val result = value()
    envTxn.setUserObject(cacheKey, result ?: CachedNull)
    return result
}

/**
 * The same in the current transaction of the store.
 */
fun <T> getCachedValue(key: String, value: () -> T?): T? =
    getCachedValue(persistentEntityStore.currentTransaction, { key }, value)
