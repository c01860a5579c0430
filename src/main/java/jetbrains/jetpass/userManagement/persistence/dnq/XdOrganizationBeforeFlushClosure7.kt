/*
 * Gives a read-only property reference to the ownUsers query of XdOrganization; any receiver of
 * another type makes get throw ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationBeforeFlushClosure7 : PropertyReference1Impl(XdOrganization::class.java, "ownUsers", "getOwnUsers()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganization).ownUsers
    }

}
