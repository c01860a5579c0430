/*
 * Provides a shared mutable property reference to XdOrganizationRole.role, so generic code can
 * read or set which XdRole an organization role carries.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object QueryUtilGetOrganizationRolesOfRoleByOrganizationClosure : MutablePropertyReference1Impl(
    XdOrganizationRole::class.java,
    "role",
    "getRole()Ljetbrains/jetpass/userManagement/persistence/dnq/XdRole;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdOrganizationRole).role

    /**
     * A null value fails the cast to the non-null XdRole type and throws rather than storing null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOrganizationRole).role = value as XdRole
    }
}
