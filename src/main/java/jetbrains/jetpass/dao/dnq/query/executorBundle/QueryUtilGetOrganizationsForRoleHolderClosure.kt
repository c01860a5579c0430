/*
 * Gives generic query code a KMutableProperty1 handle on XdOrganizationRole.organization, reading
 * and writing it through the get and set overrides.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object QueryUtilGetOrganizationsForRoleHolderClosure : MutablePropertyReference1Impl(
    XdOrganizationRole::class.java,
    "organization",
    "getOrganization()Ljetbrains/jetpass/userManagement/persistence/dnq/XdOrganization;",
    0
) {
    /**
     * The receiver must be an XdOrganizationRole; any other object throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdOrganizationRole).organization

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOrganizationRole).organization = value as XdOrganization
    }
}
