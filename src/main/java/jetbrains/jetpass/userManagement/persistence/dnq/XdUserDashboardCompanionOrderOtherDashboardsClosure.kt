/*
 * Gives read and write access to the ordinal property of an XdUserDashboard through one shared
 * mutable property reference object.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdUserDashboardCompanionOrderOtherDashboardsClosure : MutablePropertyReference1Impl(
    XdUserDashboard::class.java, "ordinal", "getOrdinal()I", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdUserDashboard).ordinal
    }
    /**
     * Any Number is accepted and narrowed with toInt, so a value of 2.9 stores 2.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdUserDashboard).ordinal = (value as Number).toInt()
    }
}
