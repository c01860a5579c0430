/*
 * Acts as a property reference to an organization's groups, and its get reads them straight from
 * the receiver.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.jvm.internal.PropertyReference1Impl

internal object OrganizationFieldExecutorBundleClosure8 :
        PropertyReference1Impl(XdOrganization::class.java, "groups", "getGroups()Lkotlinx/dnq/query/XdMutableQuery;", 0) {

    /**
     * A receiver that is not an XdOrganization makes the cast throw a ClassCastException.
     */
    override fun get(receiver0: Any?): Any? = (receiver0 as XdOrganization).groups
}
