/*
 * Extends the Xodus environment so a migration can lock out writers. While the volatile flag is
 * set, every transaction begun by a thread not marked in MIGRATION_THREAD is read-only, and GC
 * transactions are refused. startMigration suspends GC and then raises the flag; endMigration with
 * success clears it and resumes GC; close clears it before delegating. The companion keeps one
 * long, the high address, in its own store, using -1 for absent, and wraps construction in
 * Environments.newInstance.
 */
package jetbrains.exodus.env

import java.io.File

import jetbrains.exodus.bindings.LongBinding
import jetbrains.exodus.bindings.StringBinding
import jetbrains.exodus.log.Log
import jetbrains.exodus.log.LogConfig

import mu.KLogging

class HubEnvironment internal constructor(log: Log, ec: EnvironmentConfig) : EnvironmentImpl(log, ec) {

    @Volatile
    private var migrationInProgress = false

    override fun beginTransaction(beginHook: Runnable?, exclusive: Boolean, cloneMeta: Boolean): TransactionBase {
        // The read-only branch ignores cloneMeta, and the flag is read on each call, so only
        // transactions begun after startMigration are downgraded.
        return if (isReadOnlyDuringImport()) ReadonlyTransaction(this, exclusive, beginHook) else super.beginTransaction(beginHook, exclusive, cloneMeta)
    }

    fun startMigration() {
        suspendGC()
        migrationInProgress = true
    }

    override fun beginGCTransaction(): ReadWriteTransaction {
        check(!migrationInProgress) {
            "Attempt to acquire GC transaction whereas migration is in-progress."
        }
        return super.beginGCTransaction()
    }

    /**
     * With success false nothing changes: the flag stays set and GC stays suspended, so other
     * threads keep getting read-only transactions.
     */
    fun endMigration(success: Boolean = true) {
        if (success) {
            migrationInProgress = false
            resumeGC()
        }
    }

    // the migration thread itself keeps write access while a migration runs
    fun isReadOnlyDuringImport() = if (MIGRATION_THREAD.get() == true) false else migrationInProgress

    override fun close() {
        // Clears the flag without calling resumeGC.
        if (migrationInProgress) {
            migrationInProgress = false
        }
        super.close()
    }

    companion object : KLogging() {

        private val HIGH_ADDRESS_STORE_NAME = "migrationHighAddressStore"
        private val HIGH_ADDRESS_KEY = StringBinding.stringToEntry("highAddress")

        /**
         * Only a value of true exempts a thread; null (never set) or false falls back to
         * migrationInProgress.
         */
        val MIGRATION_THREAD = ThreadLocal<Boolean>()

        private fun openStore(env: Environment): Store {
            return env.computeInTransaction {
                env.openStore(HIGH_ADDRESS_STORE_NAME, StoreConfig.WITHOUT_DUPLICATES, it)
            }!!
        }

        @JvmStatic
        fun setHighAddress(env: Environment, highAddress: Long) {
            logger.warn { "Saved high-address: $highAddress" }
            val store = openStore(env)
            env.executeInTransaction { txn ->
                if (highAddress <= 0) {
                    store.delete(txn, HIGH_ADDRESS_KEY)
                } else {
                    store.putRight(txn, HIGH_ADDRESS_KEY, LongBinding.longToEntry(highAddress))
                }
            }
        }

        fun clearHighAddress(env: Environment) = setHighAddress(env, -1L)

        fun loadHighAddress(env: Environment): Long {
            val store = openStore(env)
            val highAddress = env.computeInReadonlyTransaction { txn -> store.get(txn, HIGH_ADDRESS_KEY)?.let { LongBinding.entryToLong(it) } }
            if (highAddress != null) {
                logger.warn { "Loaded high-address: $highAddress" }
            }
            // A missing key yields -1, which matches what setHighAddress treats as cleared.
            return highAddress ?: -1
        }

        @JvmStatic
        fun createEnvironment(file: File, envConfig: EnvironmentConfig): HubEnvironment {
            return Environments.newInstance {
                HubEnvironment(
                    Environments.newLogInstance(file, envConfig),
                    envConfig
                )
            }
        }

        @JvmStatic
        fun createEnvironment(logConfig: LogConfig, envConfig: EnvironmentConfig): HubEnvironment {
            return Environments.newInstance {
                HubEnvironment(
                    Environments.newLogInstance(logConfig, envConfig),
                    envConfig
                )
            }
        }
    }
}
