/*
 * Wraps XdOrganization.groups in one read-only property reference object whose get casts the
 * receiver and returns its groups query.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationBeforeFlushClosure14 : PropertyReference1Impl(XdOrganization::class.java, "groups", "getGroups()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganization).groups
    }

}
