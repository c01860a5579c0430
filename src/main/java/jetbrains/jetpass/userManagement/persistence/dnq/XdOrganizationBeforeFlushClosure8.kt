/*
 * Reads the groups query of an XdOrganization through a single reusable read-only property
 * reference object, casting the receiver in get.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationBeforeFlushClosure8 : PropertyReference1Impl(XdOrganization::class.java, "groups", "getGroups()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganization).groups
    }

}
