/*
 * Gives read and write access to the principal of an XdDashboardPermission through an untyped
 * mutable property reference, so callers holding only Any? receivers and values can use it.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboardPermission
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to [XdDashboardPermission.principal].
 */
object DashboardPermissionPrincipalProperty : MutablePropertyReference1Impl(XdDashboardPermission::class.java, "principal", "getPrincipal()Ljetbrains/jetpass/userManagement/persistence/dnq/XdAuthorityHolder;", 0) {
    override operator fun get(receiver: Any?): Any? {
        // The unchecked receiver cast throws ClassCastException for anything other than an
        // XdDashboardPermission, and a null receiver fails too.
        with (receiver as XdDashboardPermission) { return principal }
    }

    /**
     * A value that is not an XdAuthorityHolder, null included, fails the cast.
     */
    override operator fun set(receiver: Any?, value: Any?) {
        with (receiver as XdDashboardPermission) { principal = value as XdAuthorityHolder}
    }
}
