/*
 * Shares a mutable property reference to the organization of an XdOrganizationRole, so callers can
 * read or assign the XdOrganization a role belongs to.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdOrganizationRolesClosure : MutablePropertyReference1Impl(XdOrganizationRole::class.java, "organization", "getOrganization()Ljetbrains/jetpass/userManagement/persistence/dnq/XdOrganization;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganizationRole).organization
    }

    /**
     * Casting value to non-null XdOrganization means a null or other-typed value throws before the
     * role's organization is changed.
     */
    public override fun set(_this: Any?, value: Any?) {
        (_this as XdOrganizationRole).organization = value as XdOrganization
    }

}
