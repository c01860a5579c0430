/*
 * Exposes XdOrganizationRole.organization as one shared mutable property reference, so callers can
 * read or assign a role's organization through the generic property interface.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object QueryUtilGetAllRolesByOrganizationClosure : MutablePropertyReference1Impl(
    XdOrganizationRole::class.java,
    "organization",
    "getOrganization()Ljetbrains/jetpass/userManagement/persistence/dnq/XdOrganization;",
    0
) {
    /**
     * The untyped receiver is cast, so anything other than an XdOrganizationRole throws
     * ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdOrganizationRole).organization

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOrganizationRole).organization = value as XdOrganization
    }
}
