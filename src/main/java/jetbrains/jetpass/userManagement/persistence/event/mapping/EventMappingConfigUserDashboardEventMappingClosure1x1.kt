/*
 * Provides a mutable property reference object for the reference property of XdUserDashboard, with
 * reflection metadata naming its getter.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboard
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserDashboard
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to XdUserDashboard.reference
internal object EventMappingConfigUserDashboardEventMappingClosure1x1 : MutablePropertyReference1Impl(
    XdUserDashboard::class.java,
    "reference",
    "getReference()Ljetbrains/jetpass/userManagement/persistence/dnq/XdDashboard;",
    0
) {

    /**
     * The receiver is cast without a check, so any object that is not an XdUserDashboard throws
     * ClassCastException.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as XdUserDashboard).reference
    }

    /**
     * The value is cast to the non-null XdDashboard type, so passing null fails the cast instead
     * of clearing the link.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdUserDashboard).reference = value as XdDashboard
    }

}
