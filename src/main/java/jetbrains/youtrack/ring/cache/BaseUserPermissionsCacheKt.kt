/*
 * Extension accessors that memoize a project custom field's read permission name, write permission
 * name and project per transaction through getCachedValue, keyed by cache type and entity id, plus
 * a set equality check.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.persistent.getCachedValue
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.exodus.kotlin.notNull

internal fun XdProjectCustomField.getReadPermissionName(txn: PersistentStoreTransaction) =
    getCachedValue(txn, { TxnCacheKey(TxnCacheType.READ_PERMISSION, entityId) }) {
        readPermissionName
    }.notNull

internal fun XdProjectCustomField.getWritePermissionName(txn: PersistentStoreTransaction) =
    getCachedValue(txn, { TxnCacheKey(TxnCacheType.WRITE_PERMISSION, entityId) }) {
        writePermissionName
    }.notNull

internal fun XdProjectCustomField.getProject(txn: PersistentStoreTransaction) =
    getCachedValue(txn, { TxnCacheKey(TxnCacheType.PROJECT, entityId) }) {
        project
    }.notNull

// Checks every element of the smaller set against the other one
internal fun setsAreEqual(left: Set<*>, right: Set<*>): Boolean {
    // Sets of different size cannot be equal; once sizes match, finding every element of one set
    // in the other is enough.
    if (left.size != right.size) return false
    if (left.size < right.size) {
        left.forEach { if (!right.contains(it)) return false }
    } else {
        right.forEach { if (!left.contains(it)) return false }
    }
    return true
}
