/*
 * Captures a key and a name, and when invoked on a new XdService, passes both to its init.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal class XdServiceCompanionNewClosure(private val key: String?, private val name: String?) : (XdService) -> Unit {
    override fun invoke(newService: XdService) = newService.init(key, name)
}
