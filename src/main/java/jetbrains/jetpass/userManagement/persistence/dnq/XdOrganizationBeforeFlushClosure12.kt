/*
 * Wraps the ownUsers property of XdOrganization in a shared read-only property reference whose get
 * returns the organization's ownUsers mutable query.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationBeforeFlushClosure12 : PropertyReference1Impl(XdOrganization::class.java, "ownUsers", "getOwnUsers()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganization).ownUsers
    }

}
