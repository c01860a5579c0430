/*
 * A singleton property reference for the role of an XdOrganizationRole; reads return the linked
 * XdRole and writes replace it, both working on untyped receivers.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object QueryUtilGetOrganizationRolesOfRoleClosure : MutablePropertyReference1Impl(
    XdOrganizationRole::class.java,
    "role",
    "getRole()Ljetbrains/jetpass/userManagement/persistence/dnq/XdRole;",
    0
) {
    /**
     * Returns the role typed as Any?, so callers must cast it back to XdRole.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdOrganizationRole).role

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOrganizationRole).role = value as XdRole
    }
}
