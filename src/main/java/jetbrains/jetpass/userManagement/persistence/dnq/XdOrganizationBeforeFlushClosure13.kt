/*
 * Reads ownUsers from an XdOrganization through a single reusable property reference; get throws
 * ClassCastException if the receiver is not an XdOrganization.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationBeforeFlushClosure13 : PropertyReference1Impl(XdOrganization::class.java, "ownUsers", "getOwnUsers()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganization).ownUsers
    }

}
