/*
 * Supplies an already built message to a lazy warning log.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal class XdKeyStoreGuessTypeAndLoadClosure2(private val message: String) : () -> Any? {
    override fun invoke(): Any? = message
}
