/*
 * Property reference to the Boolean root flag of XdUser; set casts its value to Boolean, so null
 * or another type throws.
 */
package jetbrains.youtrack.core.persistent.user

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdUserCompanionFindRootClosure :
    MutablePropertyReference1Impl(XdUser::class.java, "root", "getRoot()Z", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdUser).root

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdUser).root = value as Boolean
    }
}
