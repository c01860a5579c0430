/*
 * Lazily builds the warning naming the store type that failed.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal class XdKeyStoreGuessTypeAndLoadClosure3(private val storeType: String) : () -> Any? {
    override fun invoke(): Any? = "Failed to load as store: $storeType"
}
