// Stand-in written for this program: a transactional key-value environment of named stores.
package jetbrains.exodus.env

interface Environment {
    val location: String
    val environmentConfig: EnvironmentConfig
    val statistics: EnvironmentStatistics
    val isOpen: Boolean

    /** The key of the store's cipher (set in its config), null for a store kept in plain. */
    val cipherKey: String? get() = environmentConfig.getCipherKey()

    /** The basic initialization vector of the store's cipher. */
    val cipherBasicIV: Long get() = environmentConfig.getCipherBasicIV()

    fun beginTransaction(): Transaction
    fun beginReadonlyTransaction(): Transaction

    /** Runs the computable in a read-write transaction, again from fresh data while flush() fails. */
    fun <T> computeInTransaction(computable: TransactionalComputable<T>): T
    fun executeInTransaction(executable: TransactionalExecutable)
    fun <T> computeInReadonlyTransaction(computable: TransactionalComputable<T>): T

    /** Opens the store, creating it if there is none. */
    fun openStore(name: String, config: StoreConfig, transaction: Transaction): Store

    /** Opens the store; creates it only if creationRequired, else returns null if there is none. */
    fun openStore(name: String, config: StoreConfig, transaction: Transaction, creationRequired: Boolean): Store?

    /** Runs the task once no transaction that is open now is still open. */
    fun executeTransactionSafeTask(task: Runnable)

    /** Removes all the stores and their data. */
    fun clear()

    /** Starts a garbage collection of the environment's storage. */
    fun gc()

    fun close()
}
