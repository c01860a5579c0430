/*
 * Holds a uuid, key and name, and when invoked on an XdOrganization passes them unchanged to its
 * init.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal class XdOrganizationCompanionNewClosure(private val uuid: String, private val key: String, private val name: String) : (XdOrganization) -> Unit {
    override fun invoke(organization: XdOrganization) {
        organization.init(uuid, key, name)
    }
}
