/*
 * Lazily builds get's error log message from the exception.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal class XdKeyStoreGetClosure2(private val ex: Exception) : () -> Any? {
    override fun invoke(): Any? = "Failed to load KeyStore: ${ex.message}"
}
