// Stand-in written for this program: a named sorted key-value map of an environment.
package jetbrains.exodus.env

import jetbrains.exodus.ByteIterable

interface Store {
    val name: String
    val config: StoreConfig

    /** The environment whose transactions read and write this store. */
    val environment: Environment

    fun get(txn: Transaction, key: ByteIterable): ByteIterable?

    /** Puts the value by the key; false if the key already had this value. */
    fun put(txn: Transaction, key: ByteIterable, value: ByteIterable): Boolean

    /** Puts the value by a key greater than every key in the store. */
    fun putRight(txn: Transaction, key: ByteIterable, value: ByteIterable)

    /** Deletes the key; false if there was none. */
    fun delete(txn: Transaction, key: ByteIterable): Boolean
}
