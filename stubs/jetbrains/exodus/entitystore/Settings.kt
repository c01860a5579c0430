// Stand-in written for this program: named string settings kept in a store of an environment.
package jetbrains.exodus.entitystore

import jetbrains.exodus.bindings.StringBinding
import jetbrains.exodus.env.Store
import jetbrains.exodus.env.Transaction

object Settings {
    /** The setting by its name, read in a transaction of its own; null if there is none. */
    @JvmStatic
    fun get(settingsStore: Store, name: String): String? =
        settingsStore.environment.computeInReadonlyTransaction { txn -> get(txn, settingsStore, name) }

    @JvmStatic
    fun get(txn: Transaction, settingsStore: Store, name: String): String? =
        settingsStore.get(txn, StringBinding.stringToEntry(name))?.let { StringBinding.entryToString(it) }

    /** Writes the setting in a transaction of its own. */
    @JvmStatic
    fun set(settingsStore: Store, name: String, value: String) {
        settingsStore.environment.executeInTransaction { txn -> set(txn, settingsStore, name, value) }
    }

    @JvmStatic
    fun set(txn: Transaction, settingsStore: Store, name: String, value: String) {
        settingsStore.put(txn, StringBinding.stringToEntry(name), StringBinding.stringToEntry(value))
    }

    @JvmStatic
    fun delete(txn: Transaction, settingsStore: Store, name: String): Boolean =
        settingsStore.delete(txn, StringBinding.stringToEntry(name))
}
