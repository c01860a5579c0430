/*
 * Shares a mutable property reference to the organization of an XdProject, letting callers read
 * which XdOrganization owns a project or reassign it.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdOrganizationProjectsClosure2 : MutablePropertyReference1Impl(XdProject::class.java, "organization", "getOrganization()Ljetbrains/jetpass/userManagement/persistence/dnq/XdOrganization;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdProject).organization
    }

    /**
     * The value is cast to a non-null XdOrganization before assignment, so a null or wrongly typed
     * value throws rather than clearing the link.
     */
    public override fun set(_this: Any?, value: Any?) {
        (_this as XdProject).organization = value as XdOrganization
    }

}
