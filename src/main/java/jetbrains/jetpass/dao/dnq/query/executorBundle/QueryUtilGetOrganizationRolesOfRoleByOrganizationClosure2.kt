/*
 * Wraps XdOrganizationRole.organization as a reusable mutable property reference; the
 * constructor's name and JVM getter signature describe the property, while get and set do the
 * actual access by casting.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object QueryUtilGetOrganizationRolesOfRoleByOrganizationClosure2 : MutablePropertyReference1Impl(
    XdOrganizationRole::class.java,
    "organization",
    "getOrganization()Ljetbrains/jetpass/userManagement/persistence/dnq/XdOrganization;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdOrganizationRole).organization

    /**
     * A null value or a non-XdOrganization value fails the cast and throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOrganizationRole).organization = value as XdOrganization
    }
}
