/*
 * Gives read and write access to the reference property of any XdUserDashboard through one shared
 * mutable property reference object.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdUserDashboardCompanionOrderOrderedUserDashboardsClosure1x1 : MutablePropertyReference1Impl(
    XdUserDashboard::class.java, "reference", "getReference()Ljetbrains/jetpass/userManagement/persistence/dnq/XdDashboard;", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdUserDashboard).reference
    }
    /**
     * Receiver and value are both cast without checks, so a wrong type throws ClassCastException
     * before anything is assigned.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdUserDashboard).reference = value as jetbrains.jetpass.userManagement.persistence.dnq.XdDashboard
    }
}
