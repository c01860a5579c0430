/*
 * Wraps the organizations property of XdBaseUser in a shared read-only property reference,
 * returning the user's organizations mutable query from get.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationOwnUsersClosure2 : PropertyReference1Impl(XdBaseUser::class.java, "organizations", "getOrganizations()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdBaseUser).organizations
    }

}
