// Stand-in written for this program: a store read and written through transactions.
package jetbrains.exodus.env

import jetbrains.exodus.ByteIterable
import jetbrains.exodus.ExodusException

internal class StoreImpl(override val name: String, override val config: StoreConfig, override val environment: Environment) : Store {

    private fun base(txn: Transaction): TransactionBase = txn as? TransactionBase
        ?: throw ExodusException("Foreign transaction: $txn")

    override fun get(txn: Transaction, key: ByteIterable): ByteIterable? = base(txn).read(name)?.get(key)

    override fun put(txn: Transaction, key: ByteIterable, value: ByteIterable): Boolean =
        base(txn).write(name).put(key, value) != value

    override fun putRight(txn: Transaction, key: ByteIterable, value: ByteIterable) {
        val map = base(txn).write(name)
        val last = if (map.isEmpty()) null else map.lastKey()
        if (last != null && last > key) throw ExodusException("Key is less than the last key of the store $name")
        map[key] = value
    }

    override fun delete(txn: Transaction, key: ByteIterable): Boolean = base(txn).write(name).remove(key) != null
}
