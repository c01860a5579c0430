/*
 * Read-only reference to XdOrganization.groups; get casts the receiver to XdOrganization and
 * returns its mutable groups query.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdBaseUserGroupOrganizationsClosure2 : PropertyReference1Impl(XdOrganization::class.java, "groups", "getGroups()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdOrganization).groups
    }
}
