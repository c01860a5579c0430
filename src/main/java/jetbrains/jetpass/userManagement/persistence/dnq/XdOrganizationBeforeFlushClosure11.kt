/*
 * Gives a read-only property reference to XdOrganization.teams; get casts its receiver, so passing
 * any other type throws ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationBeforeFlushClosure11 : PropertyReference1Impl(XdOrganization::class.java, "teams", "getTeams()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganization).teams
    }

}
