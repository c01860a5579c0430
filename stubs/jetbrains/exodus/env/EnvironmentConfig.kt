// Stand-in written for this program: settings of an environment.
package jetbrains.exodus.env

open class EnvironmentConfig {
    private var gcTransactionTimeout = 1000
    private var logCachePageSize = 64 * 1024
    private var cipherId: String? = null
    private var cipherKey: String? = null
    private var cipherBasicIV = 0L
    private var gcFilesDeletionDelay = 5000
    private var envMonitorTxnsTimeout = 0
    /**
     * Nothing can set this, since the setter is private, so it stays false and no environment made
     * from this config is read-only, whereas the Xodus config offers a public setter for it.
     */
    var envIsReadonly = false
        private set

    fun getGcTransactionTimeout(): Int = gcTransactionTimeout
    fun setGcTransactionTimeout(timeout: Int): EnvironmentConfig = apply { gcTransactionTimeout = timeout }

    fun getLogCachePageSize(): Int = logCachePageSize
    fun setLogCachePageSize(size: Int): EnvironmentConfig = apply { logCachePageSize = size }

    fun getCipherId(): String? = cipherId
    fun setCipherId(id: String): EnvironmentConfig = apply { cipherId = id }

    fun getCipherKey(): String? = cipherKey
    fun setCipherKey(key: String): EnvironmentConfig = apply { cipherKey = key }

    fun getCipherBasicIV(): Long = cipherBasicIV
    fun setCipherBasicIV(iv: Long): EnvironmentConfig = apply { cipherBasicIV = iv }

    fun getGcFilesDeletionDelay(): Int = gcFilesDeletionDelay
    fun setGcFilesDeletionDelay(delay: Int): EnvironmentConfig = apply { gcFilesDeletionDelay = delay }

    fun getEnvMonitorTxnsTimeout(): Int = envMonitorTxnsTimeout
    fun setEnvMonitorTxnsTimeout(timeout: Int): EnvironmentConfig = apply { envMonitorTxnsTimeout = timeout }

    companion object {
        @JvmField
        val DEFAULT: EnvironmentConfig = EnvironmentConfig()
    }
}
