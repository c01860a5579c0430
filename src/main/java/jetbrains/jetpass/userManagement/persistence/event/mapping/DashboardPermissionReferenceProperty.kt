/*
 * Wraps the reference of an XdDashboardPermission, an XdDashboard, as an untyped mutable property
 * reference whose getter and setter work on Any? receivers and values.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboard
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboardPermission
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to [XdDashboardPermission.reference].
 */
object DashboardPermissionReferenceProperty : MutablePropertyReference1Impl(XdDashboardPermission::class.java, "reference", "getReference()Ljetbrains/jetpass/userManagement/persistence/dnq/XdDashboard;", 0) {
    override operator fun get(receiver: Any?): Any? {
        // Returns the stored XdDashboard as Any?; a receiver that is not an XdDashboardPermission
        // throws ClassCastException.
        with (receiver as XdDashboardPermission) { return reference }
    }

    /**
     * A value that is not an XdDashboard, null included, fails the cast.
     */
    override operator fun set(receiver: Any?, value: Any?) {
        with (receiver as XdDashboardPermission) { reference = value as XdDashboard}
    }
}
