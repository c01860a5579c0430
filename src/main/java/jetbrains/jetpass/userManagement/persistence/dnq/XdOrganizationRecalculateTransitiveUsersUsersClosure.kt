/*
 * Wraps XdBaseUserGroup.transitiveUsers in a shared read-only property reference; its declared
 * getter returns a plain XdQuery, unlike the mutable queries in the neighbouring references.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationRecalculateTransitiveUsersUsersClosure : PropertyReference1Impl(XdBaseUserGroup::class.java, "transitiveUsers", "getTransitiveUsers()Lkotlinx/dnq/query/XdQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdBaseUserGroup).transitiveUsers
    }

}
