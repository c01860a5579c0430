/*
 * Mutable property reference whose get and set cast the receiver to XdUser and read or write its
 * banned flag directly.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to XdUser::banned
internal object AgileValuesUtilGetUnusedValuePresentationsClosure :
    MutablePropertyReference1Impl(XdUser::class.java, "banned", "getBanned()Z", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as XdUser).banned
    }

    /**
     * A null or non-Boolean value makes the cast throw.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdUser).banned = value as Boolean
    }
}
