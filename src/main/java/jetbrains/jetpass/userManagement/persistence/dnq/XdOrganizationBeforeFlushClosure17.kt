/*
 * Provides a read-only property reference to the teams query of XdOrganization; get casts its
 * receiver, so other types fail at runtime.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationBeforeFlushClosure17 : PropertyReference1Impl(XdOrganization::class.java, "teams", "getTeams()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganization).teams
    }

}
